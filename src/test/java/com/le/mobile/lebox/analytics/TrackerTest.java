package com.le.mobile.lebox.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.le.mobile.lebox.utils.NetworkUtils;
import com.letv.analytics.constants.DeviceType;
import com.letv.analytics.constants.EventAction;
import com.letv.analytics.constants.Region;
import com.letv.device.env.AppReport;
import com.letv.device.env.Event;
import com.letv.device.env.Tracker;
import com.letv.tracker.msg.proto.AppProto.AppRequest;
import com.letv.tracker.msg.proto.CommonProto.Common.Property;
import com.letv.tracker.msg.proto.EnvironmentProto.Environment;
import com.letv.tracker.msg.proto.EventProto.EventRequest;
import com.letv.tracker.standin.Collector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The tracker SDK as StatisticsReporter drives it, against the collector stand-in on loopback.
 * Its own sandbox (instrumentedPackages): the tracker is a process-wide singleton and starts fresh
 * here, as in a new app process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.letv.tracker.standin")
public class TrackerTest {
    private static final long WAIT = 20000;
    private static Collector collector;

    private Context context;
    private Tracker sdk;
    private AppReport app;

    @Before
    public void startReporter() throws Exception {
        if (collector == null) {
            collector = new Collector(null);
        }
        context = RuntimeEnvironment.getApplication();
        // Android answers true since 4.0; Robolectric's default is false
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // StatisticsReporter's constructor
        Tracker.initWith(DeviceType.PHONE_COMMON, Region.CN).attachContext(context);
        sdk = Tracker.getInstance();
        app = sdk.getOrCreateApp("Lehe");
        sdk.getScheduler().start();
        app.getPayload().reset("" + NetworkUtils.getVersionCode(context));
        sdk.reportApp(app);
    }

    @AfterClass
    public static void stopCollector() throws Exception {
        if (collector != null) {
            collector.close();
            collector = null;
        }
    }

    @Test
    public void appStartIsReportedWithKeyVersionAndRun() throws Exception {
        // StatisticsReporter.refresh, run by WelcomeActivity
        app.getPayload().reset("" + NetworkUtils.getVersionCode(context));
        app.addRunAction();
        sdk.reportApp(app);

        AppRequest run = collector.await(AppRequest.class, a -> a.getActionCount() > 0, WAIT);
        assertNotNull("no app message with an action", run);
        assertEquals("Lehe", run.getAppKey());
        assertEquals("1", run.getVersion().getRaw());
        assertEquals("run", run.getAction(0).getName());
        assertEquals("phone", run.getDeviceKind());
    }

    @Test
    public void pageStartEndAndClickReachTheCollector() throws Exception {
        report(page(EventAction.acStart));
        report(page(EventAction.acEnd));
        report(app.createCustomReport("1.3").build(EventAction.Click));

        assertNotNull(collector.await(EventRequest.class, e -> "acStart".equals(e.getSessionId()) && has(e, "pageID", "AppleboxMainActivity"), WAIT));
        assertNotNull(collector.await(EventRequest.class, e -> "acEnd".equals(e.getSessionId()) && has(e, "pageID", "AppleboxMainActivity"), WAIT));
        EventRequest click = collector.await(EventRequest.class, e -> "1.3".equals(e.getAppName()), WAIT);
        assertNotNull("no click", click);
        assertEquals("click", click.getSessionId());
        assertEquals("Lehe", click.getEventName());
        assertTrue(has(click, "app_version", "1"));
    }

    @Test
    public void deviceEnvironmentIsSentOnce() throws Exception {
        report(app.createCustomReport("2.5").build(EventAction.Click));
        report(app.createCustomReport("2.6").build(EventAction.Click));
        assertNotNull(collector.await(EventRequest.class, e -> "2.6".equals(e.getAppName()), WAIT));

        assertEquals(1, collector.received(Environment.class).size());
        Environment env = collector.received(Environment.class).get(0);
        assertEquals(Build.MODEL, env.getHardware().getModel());
        assertTrue(env.getAppInfo(), env.getAppInfo().startsWith(context.getPackageName() + "_"));
        assertEquals(ConnectivityManager.TYPE_MOBILE, env.getNetwork().getType());
    }

    @Test
    public void whileTheCollectorIsDownMessagesAreSavedAndSentWhenItIsBack() throws Exception {
        assertNotNull(collector.await(AppRequest.class, a -> true, WAIT));
        collector.close();
        report(app.createCustomReport("2.1").build(EventAction.Click));
        File unsent = new File(context.getCacheDir(), "unsent");
        long end = System.currentTimeMillis() + WAIT;
        while (!saved(unsent) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("the click was not saved", saved(unsent));

        collector.up();
        report(app.createCustomReport("2.2").build(EventAction.Click));
        assertNotNull(collector.await(EventRequest.class, e -> "2.2".equals(e.getAppName()), WAIT));
        assertNotNull("the saved click was not sent", collector.await(EventRequest.class, e -> "2.1".equals(e.getAppName()), WAIT));
    }

    private Event page(EventAction action) {
        Event event = app.createEvent(action);
        event.addParam("pageID", "AppleboxMainActivity");
        event.addParam("page_uuid", "AppleboxMainActivity-" + System.currentTimeMillis());
        return event;
    }

    private void report(Event event) {
        sdk.reportEvent(event);
    }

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

    private static boolean has(EventRequest event, String key, String value) {
        for (Property p : event.getPropertyList()) {
            if (p.getKey().equals(key) && p.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
