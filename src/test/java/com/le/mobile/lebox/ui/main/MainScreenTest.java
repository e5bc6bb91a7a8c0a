/*
 * Opens the main screen once the box has granted permission, and checks what the admin and the
 * guest see. The admin test seeds one video file, then waits for the counts, the route tip popup
 * and a banner fetched on a network change. It maps each tile to the intent it starts and checks
 * that a click event reached the tracker Collector. The badge test adds a task once connection
 * setup is done, then drags the update badge away. The collector lives in a static field and is
 * closed once in @AfterClass; each test's host is closed in @After.
 */
package com.le.mobile.lebox.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.chain.InitRecorder;
import com.le.mobile.lebox.chain.VideoIsEndCheck;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.http.lebox.request.TaskAddRequest;
import com.le.mobile.lebox.standin.BlockServer;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.view.LeMainVideoView;
import com.le.mobile.lebox.view.waterdrop.WaterDrop;
import com.letv.tracker.msg.proto.EventProto.EventRequest;
import com.letv.tracker.standin.Collector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen as the box's admin and as a guest. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BoxTestBase {
    /**
     * Created by the first test that needs it and shared across the class; stopCollector closes it
     * and sets it back to null.
     */
    private static Collector collector;
    private AppHost host;
    private MainActivity main;

    @AfterClass
    public static void stopCollector() throws Exception {
        if (collector != null) {
            collector.close();
            collector = null;
        }
    }

    /** Closes the screens as the system would, so their listeners go before the next test. */
    @After
    public void closeScreens() {
        if (host != null) {
            host.close();
        }
    }

    private void openMain() throws Exception {
        // Permission is requested and login awaited before the screen starts; openMain returns
        // only once the nav title shows the box name, so callers get a loaded screen.
        ApiClient.getInstance().getUserPermission(null);
        waitUntil(() -> AccountManager2.getInstance().isLoggedIn());
        host = new AppHost().start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        main = (MainActivity) host.topActivity();
        waitUntil(() -> "LeBox".equals(text(main, R.id.common_nav_title)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        // Looks the id up from the window's decor view, the root of the screen's whole view tree.
        return text(main.getWindow().getDecorView(), id);
    }

    private String action(int tile) {
        main.findViewById(tile).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started.getAction() + (started.getData() == null ? "" : " " + started.getData());
    }

    @Test
    public void adminSeesNameCountsBannerAndTiles() throws Exception {
        if (collector == null) {
            collector = new Collector(null);
        }
        // Background data is turned on in the connectivity shadow before the screen opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        BlockServer.ensureStarted();
        // One 16-byte a.mp4 in the test folder is what the video storage tile is expected to count
        // as 1个.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "a.mp4"))) {
            out.write(new byte[16]);
        }
        openMain();
        waitUntil(() -> "1个".equals(text(main.findViewById(R.id.lebox_main_stroage_video), R.id.main_module_count)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lebox_main_admin_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lebox_main_gust_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lebox_main_video_follow).getVisibility());
        // The route-mode tip drops under the title once it can show.
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(app.getString(R.string.lebox_route_pop_text),
                text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.pop_textView));

        // A network change fetches the banner and keeps it for the next screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> host.visibleTexts().contains("海底奇遇"));
        // The banner is kept in ConfigStore under str1; the reopened screen at the end shows it at
        // once, without another network change.
        assertTrue(ConfigStore.getInstance(app).getString("str1", "").contains("海底奇遇"));

        assertEquals("android.intent.action.le.LeboxVideoCache", action(R.id.lebox_main_video_cache));
        assertEquals("android.intent.action.VIEW letvclient://msiteAction?actionType=12", action(R.id.lebox_main_le_video));
        assertEquals("android.intent.action.le.LeboxMyFollow", action(R.id.lebox_main_video_follow));
        assertEquals("android.intent.action.le.StorageVideoMainActivity", action(R.id.lebox_main_stroage_video));
        assertEquals("android.intent.action.le.StoragePictureMainActivity", action(R.id.lebox_main_stroage_pic));
        assertEquals("android.intent.action.le.StorageAllMainActivity", action(R.id.lebox_main_stroage_all));
        assertEquals("android.intent.action.le.LeboxChooseTime", action(R.id.common_nav_right_ll));
        // The tracker event arrives after the clicks, so the collector is polled for one with app
        // name 1.6 and session id click.
        waitUntil(() -> collector.received(EventRequest.class).stream()
                .anyMatch(e -> "1.6".equals(e.getAppName()) && "click".equals(e.getSessionId())));

        // Finishing the screen and advancing 100 ms removes it before a new one starts on the same
        // host.
        main.finish();
        host.run(java.time.Duration.ofMillis(100));
        host.start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        assertTrue(host.visibleTexts().contains("海底奇遇"));
    }

    @Test
    public void aFinishedTaskShowsTheUpdateBadgeAndDraggingItAwayHidesIt() throws Exception {
        openMain();
        DeviceConnection.getInstance().reconnect();
        // the task goes to the box once the connection has its task list and its heartbeat
        waitUntil(() -> InitRecorder.getInstance().isDone(VideoIsEndCheck.class));
        // The task is added with the values v1 and p1; once it finishes, the cache tile's badge is
        // expected to show 1.
        TaskAddRequest.newTaskAddRequest(app, null).execute(TaskAddRequest.newTaskAddParams("v1", "p1", null, null).combineParams());
        final WaterDrop badge = ((LeMainVideoView) main.findViewById(R.id.lebox_main_video_cache)).getModuleUpdateNum();
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // The drag is a down at (5,5), a move to (200,200) 50 ms later and an up at (300,300) at
        // 100 ms, all sharing one downTime.
        long now = SystemClock.uptimeMillis();
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 300, 0));
        waitUntil(() -> badge.getVisibility() == View.GONE);
        // Hiding the badge also clears the account's show-update-badge flag.
        assertFalse(AccountManager2.getInstance().isShowUpdateBadge());
    }

    @Test
    public void guestSeesTheGuestLayout() throws Exception {
        // Registering another phone before openMain makes this phone open the screen as a guest.
        box.registerPhone("another-phone", true);
        openMain();
        assertEquals(View.GONE, main.findViewById(R.id.lebox_main_admin_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lebox_main_gust_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lebox_main_video_follow).getVisibility());
        // Home pressed: the app says it goes on in the background.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The toast can appear after the broadcast is handled, so its text is polled against the
        // app_home string.
        waitUntil(() -> app.getString(R.string.app_home).equals(ShadowToast.getTextOfLatestToast()));
    }
}
