/*
 * Opens the main screen, taps its left nav button, and checks the sliding menu in two cases: as
 * admin of a reachable box, and with the box stopped. The admin test reads the status texts and
 * follows each item to the activity action it starts. It then switches to outdoor mode through a
 * confirmation dialog and waits for HeartbeatManager to be paused and the switch to end. The
 * second test takes the hand-connect path: password to the clipboard, a popup naming the SSID,
 * then system Wi-Fi settings. Two @After methods restore the static heartbeat flag and close the
 * host.
 */
package com.le.mobile.lebox.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.http.lebox.bean.LeboxWifiBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.slidingmenu.SlidingMenu;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sliding menu, opened from the main screen's left button. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest extends BoxTestBase {
    /**
     * Set by openMenu; closeScreens checks it for null, so a test that never opens the menu leaves
     * nothing to close.
     */
    private AppHost host;
    private MainActivity main;
    private SlidingMenu menu;

    private void openMenu() {
        host = new AppHost().start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        main = (MainActivity) host.topActivity();
        main.findViewById(R.id.common_nav_left).performClick();
        menu = (SlidingMenu) main.findViewById(R.id.slidingmenulayout);
        // The menu must be showing right after the click; nothing is waited for here.
        assertTrue(menu.isMenuShowing());
    }

    /** The menu shown is the sliding menu's copy of the layout. */
    private View find(int id) {
        return menu.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @After
    public void heartbeatOn() {
        // The outdoor switch turns this static flag off, so it is reset after every test whether
        // it changed or not.
        HeartbeatManager.enabled = true;
    }

    /** Closes the screens as the system would, so their listeners go before the next test. */
    @After
    public void closeScreens() {
        if (host != null) {
            host.close();
        }
    }

    private String started() {
        // Takes the next activity intent recorded by the shadow application and returns its
        // action, or null when none is left; each call consumes one intent, so every click is
        // followed by exactly one read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void adminMenuShowsTheBoxAndSwitchesItsMode() throws Exception {
        // Two distinct SSIDs are saved before openMenu, so they already exist when the menu is
        // built.
        for (String ssid : new String[]{"LEHE-BOX", "LEHE-OTHER"}) {
            LeboxWifiBean saved = new LeboxWifiBean();
            saved.setLeboxSsid(ssid);
            saved.save();
        }
        // The permission request goes to the box; waiting for isAdmin ensures the menu is drawn
        // with the admin layout.
        ApiClient.getInstance().getUserPermission(null);
        waitUntil(() -> AccountManager2.getInstance().isAdmin());
        openMenu();
        // Waiting for a '/' in the space text gives the box's replies time to fill the menu before
        // the other texts are compared.
        waitUntil(() -> text(R.id.lebox_leftmenu_space_scale).contains("/"));
        assertEquals("管理员", text(R.id.lebox_leftmenu_user_status_text));
        assertEquals("80%", text(R.id.lebox_leftmenu_power_scale));
        assertEquals("1人", text(R.id.lebox_leftmenu_share_num));
        // The box has no internet link: the heartbeat says so instead of the mode's message.
        assertEquals("乐盒未连接互联网", text(R.id.lebox_leftmenu_valid_wifi_name));
        // The current mode's button is not clickable: route here, and outdoor after the switch
        // below.
        assertFalse(find(R.id.route_pattern).isClickable());

        // Two saved boxes: the name opens the connection history.
        assertEquals(View.VISIBLE, find(R.id.lebox_leftmenu_connect_history).getVisibility());
        find(R.id.lebox_leftmenu_device_name).performClick();
        // The default of false makes a missing showList extra fail the check.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("showList", false));
        find(R.id.lebox_leftmenu_wifi).performClick();
        assertEquals("android.intent.action.le.LeboxWifiManagerPage", started());
        find(R.id.lebox_leftmenu_setting).performClick();
        assertEquals("android.intent.action.le.LeboxSettingsActivity", started());
        find(R.id.lebox_leftmenu_shareqrcode).performClick();
        assertEquals("android.intent.action.le.QrCodeShare", started());
        find(R.id.lebox_leftmenu_introduce).performClick();
        assertEquals("android.intent.action.le.LeboxIntroduce", started());
        find(R.id.lebox_leftmenu_buy).performClick();
        assertEquals("android.intent.action.le.LeboxBuyPage", started());
        find(R.id.lebox_leftmenu_link_help).performClick();
        assertEquals("android.intent.action.le.HelpActivity", started());

        // Outdoor mode: asked after a confirmation, the menu shows the switch under way.
        find(R.id.outdoor_pattern).performClick();
        // The positive button of the latest bottom dialog confirms the mode switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_title_positive).performClick();
        assertEquals("正在切换模式…", text(R.id.lebox_leftmenu_switching));
        assertEquals(View.VISIBLE, find(R.id.lebox_leftmenu_switching).getVisibility());
        // The box took it: the heartbeat is held while the box changes its network.
        waitUntil(() -> !HeartbeatManager.enabled);
        // Back after the wait, the box tells its new mode: the switch ends with outdoor selected.
        waitUntil(() -> find(R.id.lebox_leftmenu_switching).getVisibility() == View.GONE);
        // Outdoor selected means mode "1", the outdoor button unclickable, route clickable, and
        // outdoor's text in letv_color_ffffff.
        assertEquals("1", AccountManager2.getInstance().getMode());
        assertTrue(!find(R.id.outdoor_pattern).isClickable() && find(R.id.route_pattern).isClickable());
        assertEquals(app.getResources().getColor(R.color.letv_color_ffffff),
                ((TextView) find(R.id.outdoor_pattern)).getCurrentTextColor());
    }

    @Test
    public void withoutTheBoxTheMenuOffersToConnectByHand() throws Exception {
        // With the box stopped, the menu shows its connecting state instead of the box details.
        box.stop();
        // These settings feed the hand-connect path: the password ends up on the clipboard and the
        // SSID in the popup hint.
        QrCodeSettings.setSsid("LEHE-BOX");
        QrCodeSettings.setPassword("12345678");
        openMenu();
        waitUntil(() -> find(R.id.lebox_leftmenu_connecting).getVisibility() == View.VISIBLE);
        find(R.id.handleConnect).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345678", clipboard.getText().toString());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView hint = (TextView) popup.getContentView().findViewById(R.id.tip_small_text1);
        assertTrue(hint.getText().toString().contains("LEHE-BOX"));
        // The positive button both opens the system Wi-Fi settings and dismisses the popup.
        popup.getContentView().findViewById(R.id.lebox_setting_deviceupdate_positive).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started());
        assertFalse(popup.isShowing());
    }
}
