/*
 * Gives each test a BoxStandIn serving a fresh temporary folder, reachable through the lebox.port
 * system property, and an app context in which the phone holds the same code as the box. After the
 * test, app-wide singletons are reset before the box stops, because static instances outlive a
 * single test in the same JVM.
 */
package com.le.mobile.lebox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.le.mobile.lebox.chain.InitRecorder;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.letv.mobile.http.utils.ContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.box.BoxStandIn;

/** Starts the box stand-in on loopback over a fresh folder, with this phone holding the box's code. */
public abstract class BoxTestBase {
    /**
     * Set on both the box and QrCodeSettings so the two sides match.
     */
    protected static final String CODE = "LEHE-0001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected BoxStandIn box;
    protected Application app;

    @Before
    public void startBox() throws Exception {
        box = new BoxStandIn(folder.getRoot());
        box.setCode(CODE);
        box.setDownload(100 * 1024, 1024 * 1024);
        box.start(0);
        // Uses the port the box reports after start, not the 0 passed to it.
        System.setProperty("lebox.port", String.valueOf(box.getPort()));
        app = RuntimeEnvironment.getApplication();
        // ConnectionMonitor falls back to ContextProvider when it has no context of its own, so
        // this must point at the current test's application.
        ContextProvider.init(app);
        QrCodeSettings.setCode(CODE);
    }

    @After
    public void stopBox() {
        HeartbeatManager.getInstance().stop();
        DeviceConnection.release();
        InitRecorder.getInstance().clear();
        AccountManager2.getInstance().clear();
        InitRecorder.getInstance().clear();
        // Only clears reachability; a pending showPopTip flag stays as it is.
        ConnectionMonitor.getInstance().setBoxReachable(false);
        box.stop();
        System.clearProperty("lebox.port");
    }

    /** Lets the main looper and the box work until condition holds (at most 20 s). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass advances 200 ms of looper time, then sleeps 20 ms of real time so
            // background threads and the box can answer. fail throws, which ends the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
