/*
 * Builds WaterRippleActivity directly with a 500 ms delay and a text to show. It checks that the
 * text is shown at once, then waits for the screen to finish and checks that it started the main
 * page action.
 */
package com.le.mobile.lebox.ui.ripple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ripple screen (declared, started by nothing): it connects after the delay and leaves for the main page. */
@RunWith(RobolectricTestRunner.class)
public class WaterRippleTest extends BoxTestBase {

    @Test
    public void connectsAfterTheDelayThenOpensTheMainPage() throws Exception {
        Intent intent = new Intent(app, WaterRippleActivity.class).putExtra("delayTime", 500).putExtra("delayShowText", "稍候");
        // setup() drives the activity through create, start and resume, so the delay text is in
        // place as soon as it returns.
        ActivityController<WaterRippleActivity> ripple = Robolectric.buildActivity(WaterRippleActivity.class, intent).setup();
        assertEquals("稍候", ((TextView) ripple.get().findViewById(R.id.connect_progress_state)).getText().toString());
        // Polls until the screen is finishing; the started intent is read only after that.
        waitUntil(() -> ripple.get().isFinishing());
        assertEquals("android.intent.action.le.LeboxFunctionPage", shadowOf(app).getNextStartedActivity().getAction());
    }
}
