package com.le.mobile.lebox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Loopback;

import java.time.Duration;

/**
 * The start command (stubs/start.sh): the host creates the application from the manifest and
 * launches its launcher activity, the app's own flow runs, then the activity on top is printed with
 * its visible texts and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Loopback.up();
        AppHost host = new AppHost().launch().run(Duration.ofSeconds(Long.getLong("start.seconds", 10)));
        System.out.println("Activity on top: " + host.topActivity().getClass().getName());
        for (String text : host.visibleTexts()) {
            System.out.println("  " + text);
        }
        host.screenshot("target/start.png");
        System.out.println("Screenshot: target/start.png");
    }
}
