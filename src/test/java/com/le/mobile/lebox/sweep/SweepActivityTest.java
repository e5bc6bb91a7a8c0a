package com.le.mobile.lebox.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.http.lebox.bean.LeboxWifiBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.ui.local.LocalImageActivity;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.le.mobile.lebox.wifi.WifiHelperTest;
import com.letv.mobile.http.utils.NetworkUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.box.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SweepActivityTest {
    static final String BOX_QR = "{\"SCHEME\":\"lebox\",\"VERSION\":\"1\",\"SSID\":\"LeBox-7F3A\",\"PASSWORD\":\"box-pass-1\","
            + "\"MAC\":\"AA:BB:CC:00:11:22\",\"code\":\"868256020050406\",\"name\":\"Living room\"}";

    private static BoxStandIn box;
    private final AppHost host = new AppHost();
    private ShadowWifiManager wifi;

    /** The box answers from the app's start: before a scan it refuses the phone, which holds no code yet. */
    @BeforeClass
    public static void startBox() throws Exception {
        box = new BoxStandIn(Files.createTempDirectory("box").toFile()).start(0);
        box.setCode("868256020050406");
        System.setProperty("lebox.port", String.valueOf(box.getPort()));
    }

    @AfterClass
    public static void stopBox() {
        box.stop();
        System.clearProperty("lebox.port");
    }

    @After
    public void closeConnection() {
        HeartbeatManager.getInstance().stop();
        DeviceConnection.release();
        AccountManager2.getInstance().clear();
        ConnectionMonitor.getInstance().setBoxReachable(false);
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            host.stack.get(i).destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        // WifiHelper and NetworkUtil's receiver live as long as the process; each test has a new application.
        WifiHelperTest.resetSingleton();
        Field receiver = NetworkUtil.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        // The beep: the media player shadow plays any source as a 120 ms sound.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(120, 0));
        wifi = shadowOf((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE));
        wifi.setScanResults(Arrays.asList(ap("LeBox-7F3A"), ap("LeBox-0001"), ap("Home")));
    }

    static ScanResult ap(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "00:11:22:33:44:" + Integer.toHexString(ssid.hashCode() & 0xff);
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = -50;
        return r;
    }

    /** A PNG of the given QR text (or a blank picture for null), as a camera or gallery would hold it. */
    private String picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (m.get(x, y)) {
                        bitmap.setPixel(x, y, 0xFF000000);
                    }
                }
            }
        }
        File file = File.createTempFile("picked", ".png", host.app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps the photo button and hands back the picture as LocalImageActivity's photo mode does. */
    private void pick(Activity sweep, String path) {
        sweep.findViewById(R.id.common_nav_right_text).performClick();
        Intent request = shadowOf(sweep).getNextStartedActivityForResult().intent;
        assertEquals(LocalImageActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("photo", false));
        shadowOf(sweep).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("photoPath", path));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openScanFromFirstRun() throws Exception {
        host.launch().run(Duration.ofSeconds(2));
        host.until(() -> DeviceConnection.getInstance().getState() == DeviceConnection.STATE_FINISHED);
        host.topActivity().findViewById(R.id.first_enter_sweep).performClick();
        host.run(Duration.ofMillis(100));
        Activity sweep = host.topActivity();
        assertTrue(sweep instanceof SweepActivity);
        return sweep;
    }

    private Intent assertJoinedAndOpened(String ssid, String name) {
        assertEquals(ssid, wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID.replace("\"", ""));
        Intent main = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.intent.action.le.LeboxFunctionPage", main.getAction());
        assertEquals(name, main.getStringExtra("leboxName"));
        return main;
    }

    @Test
    public void boxQrPictureStoresTheBoxJoinsItsWifiAndOpensTheMainScreenLoggedIn() throws Exception {
        Activity sweep = openScanFromFirstRun();
        pick(sweep, picture(BOX_QR));

        assertEquals("LeBox-7F3A", QrCodeSettings.getSsid());
        assertEquals("box-pass-1", QrCodeSettings.getPassword());
        assertEquals("868256020050406", QrCodeSettings.getCode());
        List<LeboxWifiBean> saved = DataSupport.findAll(LeboxWifiBean.class);
        assertEquals(1, saved.size());
        assertEquals("Living room", saved.get(0).getLeboxName());
        Intent main = assertJoinedAndOpened("LeBox-7F3A", "Living room");
        assertTrue(sweep.isFinishing());

        // The picker, answered above, is not left to the host; the main screen logs this phone in as
        // the box's admin: the box's own name and the admin tiles.
        shadowOf(host.app).getNextStartedActivity();
        Activity screen = host.start(main).topActivity();
        host.until(() -> "LeBox".equals(((TextView) screen.findViewById(R.id.common_nav_title)).getText().toString())
                && screen.findViewById(R.id.lebox_main_admin_ll).isShown());
        assertTrue(screen.findViewById(R.id.lebox_main_video_follow).isShown());
    }

    @Test
    public void scanScreenOffersTheLatestBoxOfTheHistory() throws Exception {
        save("Study", "LeBox-0001", "pw-study", "111");
        Activity sweep = openScanFromFirstRun();
        Button lately = sweep.findViewById(R.id.bt_wifi_lately);
        assertEquals(View.VISIBLE, lately.getVisibility());
        assertEquals("Study", lately.getText().toString());
    }

    @Test
    public void otherQrOrNoQrShowsTheErrorViewAndARefusingBoxTheNoLoginToast() throws Exception {
        Activity sweep = openScanFromFirstRun();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) sweep.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        View error = sweep.findViewById(R.id.discovery_sweep_error);
        pick(sweep, picture("https://example.org/not-a-box"));
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        // scanning starts again on one decode thread
        Thread.sleep(200);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("sweep-decode")).count());
        pick(sweep, picture(null));
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();

        pick(sweep, picture(BOX_QR.replace("}", ",\"login\":\"0\"}")));
        assertEquals(sweep.getString(R.string.discovery_sweep_no_login), ShadowToast.getTextOfLatestToast());
        assertEquals("", QrCodeSettings.getCode());
        assertTrue(DataSupport.findAll(LeboxWifiBean.class).isEmpty());
        assertFalse(sweep.isFinishing());
    }

    @Test
    public void reconnectFromHistoryStoresTheChosenBoxJoinsItAndOpensTheMainScreen() {
        save("Study", "LeBox-0001", "pw-study", "111");
        save("Living room", "LeBox-7F3A", "box-pass-1", "868256020050406");
        SweepActivity.start(host.app);
        host.run(Duration.ofMillis(100));
        @SuppressWarnings("unchecked")
        ActivityController<SweepActivity> sweep = (ActivityController<SweepActivity>) host.top();
        sweep.windowFocusChanged(true);
        Dialog history = ShadowDialog.getLatestDialog();
        assertTrue(history.isShowing());
        ListView list = history.findViewById(R.id.wifi_history_list);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        assertEquals("LeBox-0001", QrCodeSettings.getSsid());
        assertEquals("111", QrCodeSettings.getCode());
        assertJoinedAndOpened("LeBox-0001", "Study");
        // The dialog is gone and the focus coming back does not bring it back.
        sweep.windowFocusChanged(false).windowFocusChanged(true);
        assertFalse(history.isShowing());
    }

    private static void save(String name, String ssid, String password, String code) {
        LeboxWifiBean bean = new LeboxWifiBean();
        bean.setLeboxName(name);
        bean.setLeboxSsid(ssid);
        bean.setPassword(password);
        bean.setCode(code);
        bean.save();
    }

    @Test
    public void withTheNetworkGoneAScannedBoxIsIgnored() throws Exception {
        Activity sweep = openScanFromFirstRun();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        pick(sweep, picture(BOX_QR));
        assertEquals("", QrCodeSettings.getCode());
        assertFalse(sweep.isFinishing());
    }
}
