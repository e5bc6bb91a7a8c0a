/*
 * Drives the test-API screen under Robolectric: each test builds the activity fresh, presses its
 * buttons and reads the answer the screen writes into its response view. The press helper clears
 * that view and waits for new text, and type fills the fields the next button reads. The box from
 * BoxTestBase answers the requests, and its registerPhone lets a test act as a guest.
 */
package com.le.mobile.lebox.ui.testapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.litepal.LitePalApplication;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class WelcomeLeBoxActiviyTest extends BoxTestBase {
    private Activity console;

    @Before
    public void openConsole() {
        console = Robolectric.buildActivity(WelcomeLeBoxActiviy.class).setup().get();
    }

    private String press(int button) throws Exception {
        final TextView response = (TextView) console.findViewById(R.id.test_response);
        // Clearing first means any text seen by the wait below is the new answer, not the previous
        // button's.
        response.setText("");
        console.findViewById(button).performClick();
        waitUntil(() -> response.getText().length() > 0);
        return response.getText().toString();
    }

    private void type(int field, String text) {
        ((EditText) console.findViewById(field)).setText(text);
    }

    @Test
    public void eachButtonSendsItsRequestAndShowsTheAnswer() throws Exception {
        assertTrue(press(R.id.btn_key_login).contains("KeyLoginHttpRequest-code=0-msg=ok-errorCode=0"));
        type(R.id.test_vid, "v7");
        type(R.id.test_pid, "p7");
        assertTrue(press(R.id.btn_task_add).startsWith("--TaskAddHttpRequest-code=0"));
        type(R.id.test_lebox_name, "客厅的乐盒 & 1");
        press(R.id.btn_wifi_nameset);
        assertTrue(press(R.id.btn_wifi_nameget).contains("name=客厅的乐盒 & 1"));

        // an empty vid sends nothing: no answer comes and the task stays
        type(R.id.test_vid, "");
        TextView response = (TextView) console.findViewById(R.id.test_response);
        response.setText("");
        console.findViewById(R.id.btn_task_remove).performClick();
        // Nothing is expected to arrive here, so there is no text to wait for; a fixed 300 ms
        // sleep and a drained main looper let a late answer show up before the empty check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", response.getText().toString());
        // The task added with vid v7 is still listed, so the click with an empty vid removed
        // nothing.
        assertTrue(press(R.id.btn_get_All).contains("vid=v7"));
    }

    @Test
    public void aGuestIsRefusedWithTheBoxCodeAndItsText() throws Exception {
        box.registerPhone("another phone", true);
        // With another phone registered first, this login comes back with isAdmin=0.
        assertTrue(press(R.id.btn_key_login).contains("isAdmin=0"));
        type(R.id.test_vid, "v8");
        type(R.id.test_pid, "p8");
        // The expected answer joins the app's string for error code 1 with the box's own message,
        // so both must match exactly.
        assertEquals("--TaskAddHttpRequest-code=1-msg=" + console.getString(R.string.error_code_msg_1)
                + "-errorCode=1-object=CommonResponse [code=1, msg=guests may not task/add, data=null]", press(R.id.btn_task_add));
    }
}
