/*
 * Launching from the launcher shows WelcomeActivity first; after two seconds of main-looper time
 * it has started FirstEnterActivity, which is on top.
 */
package com.le.mobile.lebox;

import static org.junit.Assert.assertEquals;

import com.le.mobile.lebox.ui.main.FirstEnterActivity;
import com.le.mobile.lebox.ui.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartPassesTheSplashAndShowsTheFirstRunScreen() {
        AppHost host = new AppHost().launch();
        assertEquals(WelcomeActivity.class, host.topActivity().getClass());
        host.run(Duration.ofSeconds(2));
        // history holds every activity the host started, so this equality also proves nothing else
        // was started between the two.
        assertEquals(Arrays.asList(WelcomeActivity.class.getName(), FirstEnterActivity.class.getName()), host.history);
        assertEquals(FirstEnterActivity.class, host.topActivity().getClass());
    }
}
