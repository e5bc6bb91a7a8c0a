package com.le.mobile.lebox.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.chain.InitRecorder;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.player.PlayerActivity;
import com.le.mobile.lebox.smb.lebox.pic.PictureActivity;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import jcifs.smb.SmbFile;
import standin.Loopback;
import standin.box.BoxStandIn;

/**
 * The box storage screens against Debian's samba and apache2 on loopback (stubs/loopback.sh, run
 * here when nothing answers on port 445) and the box stand-in behind apache's /letv/ proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
    private static final String SHARE = "smb://admin:1234@127.0.0.1/public/";
    private static final int BOX_PORT = Integer.parseInt(System.getenv().getOrDefault("LEBOX_BOX_PORT", "8080"));
    private AppHost host;
    private BoxStandIn box;

    @BeforeClass
    public static void servers() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 445)) {
            return;
        } catch (Exception notUp) {
            assertEquals(0, new ProcessBuilder("bash", "stubs/loopback.sh", "up").inheritIO().start().waitFor());
        }
    }

    @Before
    public void setUp() throws Exception {
        // What earlier tests left unclosed is finalized now, before a storage screen turns on
        // StrictMode's death on leaked SQLite objects.
        for (int i = 0; i < 2; i++) {
            System.gc();
            System.runFinalization();
        }
        box = new BoxStandIn(Loopback.SHARE).start(BOX_PORT);
        host = new AppHost();
        QrCodeSettings.setCode("storage-test");
        AccountManager2.getInstance().clear();
    }

    @After
    public void tearDown() {
        HeartbeatManager.getInstance().stop();
        DeviceConnection.release();
        InitRecorder.getInstance().clear();
        AccountManager2.getInstance().clear();
        ConnectionMonitor.getInstance().setBoxReachable(false);
        box.stop();
        // The screens' StrictMode policy would outlive them in this process.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    /** key/login as the app does it: the first phone the box sees is its admin. */
    private void login() throws InterruptedException {
        final boolean[] done = {false};
        ApiClient.getInstance().getUserPermission(new ApiClient.Callback<String>() {
            @Override
            public void onResult(int code, String msg, String errorCode, String isAdmin) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        assertTrue(AccountManager2.getInstance().isLoggedIn());
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.run(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((SmbFile) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Taps the row of the named entry of the file list and waits for the list to change. */
    private void tap(ListView list, String name) throws InterruptedException {
        final List<String> before = names(list.getAdapter());
        list.getAdapter().getView(before.indexOf(name), null, list).performClick();
        host.run(Duration.ofMillis(100));
    }

    private ListView openAllFiles() throws InterruptedException {
        host.start(new Intent("android.intent.action.le.StorageAllMainActivity"));
        final ListView list = (ListView) host.topActivity().findViewById(R.id.listv);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Closes the viewer on top and waits for the file list to finish the reload its screen does on restart. */
    private void backToList() throws InterruptedException {
        host.topActivity().finish();
        host.run(Duration.ofMillis(100));
        final StorageFragment files = (StorageFragment) ((StorageAllMainActivity) host.topActivity())
                .getSupportFragmentManager().findFragmentByTag("storageAllFragment");
        waitFor(() -> !files.loadingDialog.isShowing());
    }

    @Test
    public void allFilesListsPinnedFoldersThenNewestAndGoesUpAndOut() throws Exception {
        login();
        final ListView list = openAllFiles();
        Activity screen = host.topActivity();
        List<String> root = names(list.getAdapter());
        assertEquals(new HashSet<>(Arrays.asList("视频/", "图片/")), new HashSet<>(root.subList(0, 2)));
        assertTrue(root.indexOf("notes.txt") < root.indexOf("blue.png"));

        tap(list, "图片/");
        waitFor(() -> names(list.getAdapter()).contains("green.png"));
        List<String> pictures = names(list.getAdapter());
        assertTrue(pictures.indexOf("red.png") >= 0 && pictures.indexOf("red.png") < pictures.indexOf("green.png"));
        assertEquals("图片", ((TextView) screen.findViewById(R.id.common_nav_title)).getText().toString());

        screen.onBackPressed();
        waitFor(() -> names(list.getAdapter()).contains("notes.txt"));
        assertEquals("全部文件", ((TextView) screen.findViewById(R.id.common_nav_title)).getText().toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappedFilesOpenInTheirViewers() throws Exception {
        login();
        final ListView list = openAllFiles();
        tap(list, "图片/");
        waitFor(() -> names(list.getAdapter()).contains("green.png"));
        tap(list, "green.png");
        assertTrue(host.topActivity() instanceof PictureActivity);
        assertEquals("green.png", ((TextView) host.topActivity().findViewById(R.id.fileName)).getText().toString());
        assertTrue(((android.support.v4.view.ViewPager) host.topActivity().findViewById(R.id.imagePager)).getAdapter().getCount() >= 2);
        host.top().recreate();
        host.run(Duration.ofMillis(100));
        List<Object> viewers = new ArrayList<Object>(((PictureActivity) host.topActivity()).getSupportFragmentManager().getFragments());
        viewers.removeAll(Collections.singleton(null));
        assertEquals(1, viewers.size());
        backToList();

        Activity screen = host.topActivity();
        screen.onBackPressed();
        waitFor(() -> names(list.getAdapter()).contains("视频/"));
        tap(list, "视频/");
        waitFor(() -> names(list.getAdapter()).contains("clip.mp4"));
        tap(list, "clip.mp4");
        assertTrue(host.topActivity() instanceof PlayerActivity);
        assertEquals("http://127.0.0.1/public/%E8%A7%86%E9%A2%91/clip.mp4",
                host.topActivity().getIntent().getStringExtra("toPlayer"));
        backToList();

        screen.onBackPressed();
        waitFor(() -> names(list.getAdapter()).contains("notes.txt"));
        tap(list, "notes.txt");
        Intent view = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/public/notes.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void picturesAndVideosAreGroupedByDayAndOpen() throws Exception {
        login();
        host.start(new Intent("android.intent.action.le.StoragePictureMainActivity"));
        final PictureFragment pictures = (PictureFragment) ((StoragePictureMainActivity) host.topActivity())
                .getSupportFragmentManager().findFragmentByTag("storagePictureFragment2");
        waitFor(() -> pictures.adapter != null);
        List<String> names = itemNames(pictures.items);
        int red = names.indexOf("red.png"), blue = names.indexOf("blue.png"), green = names.indexOf("green.png");
        assertTrue(red >= 0 && red < blue && blue < green);
        assertEquals(3, new HashSet<>(Arrays.asList(pictures.adapter.getHeaderId(red), pictures.adapter.getHeaderId(blue),
                pictures.adapter.getHeaderId(green))).size());
        pictures.onItemClick(null, null, green, green);
        host.run(Duration.ofMillis(100));
        assertTrue(host.topActivity() instanceof PlayPictureActivity);
        // turned, the viewer is still one
        host.top().recreate();
        host.run(Duration.ofMillis(100));
        List<Object> viewers = new ArrayList<Object>(((PlayPictureActivity) host.topActivity()).getSupportFragmentManager().getFragments());
        viewers.removeAll(Collections.singleton(null));
        assertEquals(1, viewers.size());
        host.topActivity().finish();
        host.run(Duration.ofMillis(100));
        host.topActivity().finish();
        host.run(Duration.ofMillis(100));

        host.start(new Intent("android.intent.action.le.StorageVideoMainActivity"));
        final VideoFragment videos = (VideoFragment) ((StorageVideoMainActivity) host.topActivity())
                .getSupportFragmentManager().findFragmentByTag("storageVideoFragment");
        waitFor(() -> videos.adapter != null);
        names = itemNames(videos.items);
        int clip = names.indexOf("clip.mp4"), old = names.indexOf("old.mp4");
        assertTrue(clip >= 0 && clip < old);
        assertTrue(videos.adapter.getHeaderId(clip) != videos.adapter.getHeaderId(old));
        videos.onItemClick(null, null, old, old);
        host.run(Duration.ofMillis(100));
        assertTrue(host.topActivity() instanceof PlayerActivity);
    }

    private static List<String> itemNames(List<StorageItem> items) {
        List<String> names = new ArrayList<>();
        for (StorageItem item : items) {
            names.add(item.getUrl());
        }
        return names;
    }

    @Test
    public void batchDeleteRemovesTwoFilesFromTheShare() throws Exception {
        SmbFile folder = new SmbFile(SHARE + "删除/");
        if (!folder.exists()) {
            folder.mkdir();
        }
        for (String name : new String[]{"a.txt", "b.txt"}) {
            try (OutputStream out = new SmbFile(folder, name).getOutputStream()) {
                out.write(name.getBytes());
            }
        }
        login();
        final ListView list = openAllFiles();
        BaseBatchDelActivityProbe screen = new BaseBatchDelActivityProbe(host.topActivity());
        tap(list, "删除/");
        waitFor(() -> names(list.getAdapter()).size() == 2);

        screen.click(R.id.common_nav_right_edit);
        tap(list, "a.txt");
        tap(list, "b.txt");
        screen.click(R.id.common_button_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bottom_dialog_title_positive).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0 || list.getVisibility() != View.VISIBLE);
        assertFalse(new SmbFile(folder, "a.txt").exists());
        assertFalse(new SmbFile(folder, "b.txt").exists());
        assertFalse(screen.activity.isInEditMode());
        screen.activity.onBackPressed();
        waitFor(() -> names(list.getAdapter()).contains("视频/"));
        folder.delete();
    }

    @Test
    public void pictureGridLeavesEditModeAfterADelete() throws Exception {
        SmbFile folder = new SmbFile(SHARE + "删除图片/");
        if (!folder.exists()) {
            folder.mkdir();
        }
        SmbFile doomed = new SmbFile(folder, "doomed.png");
        try (OutputStream out = doomed.getOutputStream()) {
            out.write(new byte[]{1});
        }
        login();
        host.start(new Intent("android.intent.action.le.StoragePictureMainActivity"));
        BaseBatchDelActivityProbe screen = new BaseBatchDelActivityProbe(host.topActivity());
        final PictureFragment pictures = (PictureFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag("storagePictureFragment2");
        waitFor(() -> pictures.adapter != null);
        screen.click(R.id.common_nav_right_edit);
        int index = itemNames(pictures.items).indexOf("doomed.png");
        pictures.onItemClick(null, pictures.adapter.getView(index, null, null), index, index);
        screen.click(R.id.common_button_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_title_positive).performClick();
        waitFor(() -> !itemNames(pictures.items).contains("doomed.png"));
        assertFalse(new SmbFile(folder, "doomed.png").exists());
        folder.delete();

        pictures.onItemClick(null, null, 0, 0);
        host.run(Duration.ofMillis(100));
        assertTrue(host.topActivity() instanceof PlayPictureActivity);
    }

    @Test
    public void guestWithoutWriteRightGetsNoAddOrDelete() throws Exception {
        box.registerPhone("the-admin", true);
        login();
        assertTrue(AccountManager2.getInstance().isGuest());
        openAllFiles();
        BaseBatchDelActivityProbe screen = new BaseBatchDelActivityProbe(host.topActivity());
        waitFor(() -> screen.visible(R.id.common_nav_right_ll));
        assertFalse(screen.visible(R.id.common_nav_right_add));
        screen.click(R.id.common_nav_right_edit);
        assertFalse(screen.activity.findViewById(R.id.common_button_delete).getVisibility() == View.VISIBLE);
    }

    private static class BaseBatchDelActivityProbe {
        final com.le.mobile.lebox.ui.download.BaseBatchDelActivity activity;

        BaseBatchDelActivityProbe(Activity activity) {
            this.activity = (com.le.mobile.lebox.ui.download.BaseBatchDelActivity) activity;
        }

        void click(int id) {
            activity.findViewById(id).performClick();
        }

        boolean visible(int id) {
            return activity.findViewById(id).getVisibility() == View.VISIBLE;
        }
    }
}
