/*
 * Opens the settings screen as admin and checks three areas against the box. The first is renaming
 * the device through a dialog whose button is disabled for empty and overlong names. The second is
 * the firmware upgrade and the guest-right switch. The third is clearing the cache and picking a
 * time on ChooseTime. openSettings requests permission, waits for admin, starts the screen and
 * waits for the default device name, so each test begins with loaded values. Each change is
 * confirmed by waiting on a toast, a stored preference or the text the screen shows afterwards.
 */
package com.le.mobile.lebox.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.utils.SharedPrefsUtils;
import com.le.mobile.lebox.view.LetvSlipSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The settings screen against the box stand-in, as the box's admin. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BoxTestBase {
    private AppHost host;
    private Activity settings;

    private void openSettings() throws Exception {
        ApiClient.getInstance().getUserPermission(null);
        waitUntil(() -> AccountManager2.getInstance().isAdmin());
        host = new AppHost().start(new Intent("android.intent.action.le.LeboxSettingsActivity"));
        settings = host.topActivity();
        waitUntil(() -> "LeBox".equals(text(R.id.lebox_setting_device_name_text)));
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceNameIsReadAndChangedWithinTenCharacters() throws Exception {
        openSettings();
        settings.findViewById(R.id.lebox_setting_device_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.common_dialog_edit);
        View change = dialog.findViewById(R.id.common_dialog_btn_right);
        // An empty name and an 11-character name keep the change button disabled; the 4-character
        // name enables it.
        edit.setText("");
        assertFalse(change.isEnabled());
        edit.setText("12345678901");
        assertFalse(change.isEnabled());
        edit.setText("客厅乐盒");
        assertTrue(change.isEnabled());
        change.performClick();
        waitUntil(() -> "设备名称已修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("客厅乐盒", text(R.id.lebox_setting_device_name_text));
        // The box keeps it: a new screen reads it back.
        host.start(new Intent("android.intent.action.le.LeboxSettingsActivity"));
        settings = host.topActivity();
        waitUntil(() -> "客厅乐盒".equals(text(R.id.lebox_setting_device_name_text)));
    }

    @Test
    public void firmwareUpgradeAndGuestRight() throws Exception {
        // The box reports 1.0.0 and offers 1.1.0, so the update tip is visible.
        box.setNextVersion("1.1.0");
        openSettings();
        waitUntil(() -> "1.0.0".equals(text(R.id.lebox_setting_device_version)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lebox_setting_device_update_tip).getVisibility());
        settings.findViewById(R.id.lebox_setting_device_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_title_positive).performClick();
        waitUntil(() -> "乐盒开始升级，请稍候".equals(ShadowToast.getTextOfLatestToast()));

        // The guest may only read at first; the switch asks the box for read-write, the row back.
        LetvSlipSwitch guestRight = (LetvSlipSwitch) settings.findViewById(R.id.lebox_setting_allow_useredit_toggle);
        assertFalse(guestRight.getSwitchState());
        guestRight.performClick();
        // The stored lebox_guest_right flag is polled with a default opposite to the expected
        // value, so a missing key can never end the wait.
        waitUntil(() -> SharedPrefsUtils.getBoolean("lebox_guest_right", false));
        assertTrue(guestRight.getSwitchState());
        // Clicking the whole row also toggles the switch, here back to read-only.
        settings.findViewById(R.id.lebox_setting_allow_useredit).performClick();
        waitUntil(() -> !SharedPrefsUtils.getBoolean("lebox_guest_right", true));
        assertFalse(guestRight.getSwitchState());
    }

    @Test
    public void cacheIsClearedAndTheChosenTimeKept() throws Exception {
        // A 4096-byte file in the external cache makes the used size non-zero when the screen
        // opens.
        File cached = new File(app.getExternalCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        openSettings();
        assertFalse(text(R.id.lebox_setting_device_used).startsWith("0"));
        settings.findViewById(R.id.lebox_setting_device_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_title_positive).performClick();
        // The clear is confirmed through the bottom dialog; both the used text starting with 0 and
        // the deleted file show it ran.
        waitUntil(() -> text(R.id.lebox_setting_device_used).startsWith("0"));
        assertFalse(cached.exists());

        // The chosen type is also the index into chooseTimeText: the default shows times[1], while
        // picking ids3 stores 2 and settings then shows times[2].
        String[] times = app.getResources().getStringArray(R.array.chooseTimeText);
        assertEquals(times[1], text(R.id.lebox_setting_choosetime_text));
        settings.findViewById(R.id.choosetime).performClick();
        host.run(Duration.ofMillis(100));
        Activity choose = host.topActivity();
        assertTrue(choose instanceof ChooseTime);
        choose.findViewById(R.id.ids3).performClick();
        assertEquals(2, ConfigStore.getInstance(app).getInt("chooseTimeType", 1));
        // The left nav button closes ChooseTime; after 100 ms the settings screen shows the new
        // choice.
        choose.findViewById(R.id.common_nav_left).performClick();
        host.run(Duration.ofMillis(100));
        assertEquals(times[2], text(R.id.lebox_setting_choosetime_text));
    }
}
