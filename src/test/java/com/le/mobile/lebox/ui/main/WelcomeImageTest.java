/*
 * Covers the welcome image from fetch to display. A connectivity broadcast makes the application
 * fetch the welcome block from BlockServer. The test polls ConfigStore until the image URL is
 * stored, then checks the pid and the image file cached under the MD5 of its URL. It launches the
 * app twice to see the welcome screen with its skip button. Last, it feeds the application's
 * blockCallback a block without a skip link and checks that the stored welcome is cleared.
 */
package com.le.mobile.lebox.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.standin.BlockServer;
import com.le.mobile.lebox.utils.ConfigStore;
import com.letv.mobile.letvhttplib.utils.MD5;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** A network change makes the application fetch the welcome block and cache its image; the next start shows it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeImageTest {

    @Test
    public void networkChangeCachesTheWelcomeImage() throws Exception {
        BlockServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        ConfigStore prefs = ConfigStore.getInstance(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String url = "https://static.api.portal.example/img/welcome.png";
        // Polls for up to 100 rounds, each idling the main looper for 100 ms and sleeping 50 ms of
        // real time so other threads can answer; the loop stops as soon as the URL is stored.
        for (int i = 0; i < 100 && !url.equals(prefs.getString("welcome_images_url", "")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(url, prefs.getString("welcome_images_url", ""));
        assertEquals("10031245", prefs.getString("welcome_pid", ""));
        // The cached file is named by the MD5 of the image URL, inside the external cache dir.
        File image = new File(app.getExternalCacheDir(), MD5.toMd5(url));
        assertTrue(image.length() > 0);

        // The next start shows it with the skip countdown; skip enters at once.
        AppHost host = new AppHost().launch();
        host.run(Duration.ofMillis(2100));
        assertTrue(host.topActivity() instanceof WelcomeActivity);
        Button skip = (Button) host.topActivity().findViewById(R.id.skip_button);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The button starts at the skip_time string formatted with 3, the first value of the
        // countdown.
        assertEquals(app.getString(R.string.skip_time, 3), skip.getText().toString());
        skip.performClick();
        host.run(Duration.ofMillis(100));
        assertTrue(host.topActivity() instanceof FirstEnterActivity);
        // Skipping stores a positive welcome_skip_time; resetting it to 0 below lets the welcome
        // show again on the next launch.
        assertTrue(prefs.getLong("welcome_skip_time", -1L) > 0);

        // A day later, a block with neither a pid nor a skip link still shows its image
        prefs.putLong("welcome_skip_time", 0L);
        prefs.putString("welcome_pid", null);
        prefs.putString("welcome_skip_url", null);
        host = new AppHost().launch();
        host.run(Duration.ofMillis(2100));
        assertTrue(host.topActivity() instanceof WelcomeActivity);
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.skip_button).getVisibility());

        // A block whose entry lacks its skip link is not taken: the stored welcome is cleared
        StringCallback blockCallback = ReflectionHelpers.getField(app, "blockCallback");
        blockCallback.onResponse((Object) ("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"blockContent\":[{\"content\":\"10031246\","
                + "\"pic1\":\"https://static.api.portal.example/img/welcome.png\"}]}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("welcome_images_url", null));
        assertEquals("", prefs.getString("welcome_pid", null));
    }
}
