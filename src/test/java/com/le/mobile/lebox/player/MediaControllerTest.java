package com.le.mobile.lebox.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.le.mobile.lebox.standin.ParseStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A web page URL becomes a stream URL through the parse service. */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerTest {
    private ParseStandIn standIn;
    private String result;

    @Before
    public void setUp() throws Exception {
        standIn = new ParseStandIn(new File("stubs/server/pages"), 80).start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private String fetch(String page) throws InterruptedException {
        result = null;
        MediaController controller = MediaController.getInstance(RuntimeEnvironment.getApplication());
        controller.setListener(new MediaController.ResultListener() {
            public void onResult(String source) { result = onMain() + source; }
            public void onEmpty() { result = onMain() + "empty"; }
        });
        controller.fetchSource(ParseStandIn.pageUrl(page, 80), "super");
        return await();
    }

    private String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "off main thread: ";
    }

    private String await() throws InterruptedException {
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void pageWithVideoGivesItsStreamUrl_pageWithoutGivesEmpty() throws Exception {
        assertEquals("http://127.0.0.1/webdav/USB-disk-1/media/clip.mp4", fetch("clip.html"));
        assertEquals("empty", fetch("text.html"));
        assertEquals("empty", fetch("missing.html"));
        standIn.stop();
        assertEquals("empty", fetch("clip.html"));
        standIn = new ParseStandIn(new File("stubs/server/pages"), 80).start();
    }

    @Test
    public void adCallGivesThePagesAd() throws Exception {
        result = null;
        MediaController controller = MediaController.getInstance(RuntimeEnvironment.getApplication());
        controller.setListener(new MediaController.SourceListener() {
            public void onSourceReady(String source, String clickUrl) { result = source + " " + clickUrl; }
            public void onNoSource() { result = "none"; }
        });
        controller.fetchRelated(ParseStandIn.pageUrl("clip.html", 80));
        assertEquals("http://127.0.0.16/ad.png http://127.0.0.16/more.html", await());
    }
}
