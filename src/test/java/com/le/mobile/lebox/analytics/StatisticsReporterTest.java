/*
 * Checks what StatisticsReporter sends to a local collector: the run request at launch, page
 * start, page end and click events with their properties, a single device environment for this
 * phone, messages saved to disk while the collector is down and sent once it is back, and settings
 * read from a config service. Each test drives the reporter, then polls the collector with await,
 * which keeps idling the main looper so that work queued there can run. The two servers are
 * created once for the class in startCollector and closed in stopCollector.
 */
package com.le.mobile.lebox.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.protobuf.MessageLite;
import com.le.mobile.lebox.AppHost;
import com.letv.device.env.Configuration2;
import com.letv.device.env.Tracker;
import com.letv.tracker.msg.proto.AppProto.AppRequest;
import com.letv.tracker.msg.proto.CommonProto.Common.Property;
import com.letv.tracker.msg.proto.EnvironmentProto.Environment;
import com.letv.tracker.msg.proto.EventProto.EventRequest;
import com.letv.tracker.msg.storage.MessageStorage;
import com.letv.tracker.standin.Collector;
import com.letv.tracker.standin.ConfigService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * StatisticsReporter and the tracker SDK under it, against the collector and config stand-ins on
 * loopback. Its own sandbox (instrumentedPackages): the tracker is a process-wide singleton and
 * starts fresh here, as in a new app process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.letv.tracker.standin")
public class StatisticsReporterTest {
    /**
     * One collector serves every test of the class: created by the first startCollector, closed
     * and cleared by stopCollector.
     */
    private static Collector collector;
    private static ConfigService config;

    /**
     * Given to the telephony shadow as the device id; deviceEnvironmentIsSentOnce picks this
     * phone's environments by it, and the config test expects it as the first query.
     */
    private static final String IMEI = "860000000000017";

    private Context context;

    @Before
    public void startCollector() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Null only before the first test or after stopCollector, so both servers start once per
        // class rather than once per test; config is created alongside and needs no check of its
        // own.
        if (collector == null) {
            collector = new Collector(null);
            config = new ConfigService(new File("stubs/tracker/config.json"), null);
        }
        // Set before every test, since Robolectric resets its shadows between tests.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // Android answers true since 4.0; Robolectric's default is false
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
    }

    @AfterClass
    public static void stopCollector() throws Exception {
        // Each server is closed and cleared on its own, so one that was never created does not
        // stop the other from closing.
        if (collector != null) {
            collector.close();
            collector = null;
        }
        if (config != null) {
            config.close();
            config = null;
        }
    }

    @Test
    public void appStartIsReportedWithKeyVersionAndRun() throws Exception {
        // Launching through the host runs the app's own start; the run report is the first
        // AppRequest with at least one action.
        new AppHost().launch();

        AppRequest run = await(AppRequest.class, a -> a.getActionCount() > 0);
        assertEquals("Lehe", run.getAppKey());
        assertEquals("1", run.getVersion().getRaw());
        assertEquals("run", run.getAction(0).getName());
        assertEquals("phone", run.getDeviceKind());
    }

    @Test
    public void pageStartEndAndClickReachTheCollector() throws Exception {
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        reporter.onPageStart("AppleboxMainActivity");
        reporter.onPageEnd("AppleboxMainActivity");
        reporter.reportClick2_5();

        // Start and end come as separate events named by their session id, and each must carry the
        // page as pageID.
        await(EventRequest.class, e -> "acStart".equals(e.getSessionId()) && has(e, "pageID", "AppleboxMainActivity"));
        await(EventRequest.class, e -> "acEnd".equals(e.getSessionId()) && has(e, "pageID", "AppleboxMainActivity"));
        // The click has no page, so it is found by its app name; its session id must then be
        // click.
        EventRequest click = await(EventRequest.class, e -> "2.5".equals(e.getAppName()));
        assertEquals("click", click.getSessionId());
        assertTrue(has(click, "app_version", "1"));
        // the box is asked for it (none answers here) before the click goes out, not after
        assertTrue("no VersionCode in the click", has(click, "VersionCode", ""));
    }

    @Test
    public void deviceEnvironmentIsSentOnce() throws Exception {
        // The page event is awaited only as a sign that the reporter has been sending;
        // environments are counted after it.
        StatisticsReporter.getInstance().refresh();
        StatisticsReporter.getInstance().onPageStart("EnvironmentOnce");
        await(EventRequest.class, e -> has(e, "pageID", "EnvironmentOnce"));

        // Trackers of other test classes in this JVM may send theirs too: count this phone's.
        List<Environment> mine = new ArrayList<>();
        for (Environment e : collector.received(Environment.class)) {
            // Environments without a SIM card are skipped before card 0 is read, since reading
            // index 0 of an empty repeated field throws.
            if (e.getPhone().getSimCardCount() > 0 && IMEI.equals(e.getPhone().getSimCard(0).getImei())) {
                mine.add(e);
            }
        }
        assertEquals(1, mine.size());
        Environment env = mine.get(0);
        assertEquals(Build.MODEL, env.getHardware().getModel());
        assertTrue(env.getAppInfo(), env.getAppInfo().startsWith(context.getPackageName() + "_"));
        // No network is set up in this test, so the type recorded is Robolectric's default active
        // network, mobile.
        assertEquals(ConnectivityManager.TYPE_MOBILE, env.getNetwork().getType());
    }

    @Test
    public void whileTheCollectorIsDownMessagesAreSavedAndSentWhenItIsBack() throws Exception {
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        // Any AppRequest shows the collector was reached before it goes down, so the page start
        // below is the message left unsent.
        await(AppRequest.class, a -> true);
        collector.close();
        reporter.onPageStart("WhileDown");
        // Saving happens on another thread, so the storage folder is polled every 100 ms for up to
        // 20 s.
        File unsent = new File(MessageStorage.getDirectory());
        long end = System.currentTimeMillis() + 20000;
        while (!saved(unsent) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("the page start was not saved", saved(unsent));

        // Both the end sent after the restart and the start saved while the collector was down
        // must now arrive.
        collector.up();
        reporter.onPageEnd("WhileDown");
        await(EventRequest.class, e -> "acEnd".equals(e.getSessionId()) && has(e, "pageID", "WhileDown"));
        await(EventRequest.class, e -> "acStart".equals(e.getSessionId()) && has(e, "pageID", "WhileDown"));
    }

    @Test
    public void settingsFromTheConfigServiceTakeEffect() throws Exception {
        // Calling getInstance is all it takes here to start the config query the loop below waits
        // for.
        StatisticsReporter.getInstance();
        Configuration2 settings = Tracker.getInstance().getCache();
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper on each pass, since the answer may be handled there; after 20 s
        // the assert below reports the failure.
        while (!settings.isReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("no config query answered", settings.isReady());
        // The first query the service received must carry this phone's IMEI.
        assertEquals(IMEI, config.queries().get(0));
        // what the config thread and the sender read next (stubs/tracker/config.json)
        assertEquals(120, settings.getSyncInterval());
        assertEquals(10, settings.getQueueCountC());
        assertEquals(0, settings.getInterval(0));
    }

    /** Lets the main looper run (box replies come there) until the collector has a matching message. */
    private static <T extends MessageLite> T await(Class<T> kind, Predicate<T> match) throws Exception {
        // Each round idles the looper and then waits at most 200 ms on the collector, so work
        // needing the main thread is never held up for the whole 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = collector.await(kind, match, 200);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("the collector got no such " + kind.getSimpleName());
    }

    /**
     * Only files whose names start with Event_1_ count; a folder that does not exist lists as null
     * and gives false.
     */
    private static boolean saved(File folder) {
        String[] names = folder.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("Event_1_")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Key and value must both match exactly; an empty value is matched literally, as the
     * VersionCode check relies on.
     */
    private static boolean has(EventRequest event, String key, String value) {
        for (Property p : event.getPropertyList()) {
            if (p.getKey().equals(key) && p.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
