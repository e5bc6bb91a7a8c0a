/*
 * Runs the app's transfer screens end to end under Robolectric against the box on loopback. Each
 * test gets its own randomly named folder on the box over WebDAV and seeds files on the box or in
 * phone storage. It then drives the "all files" browser, the phone file picker and the transfer
 * list by clicking views, and compares the bytes on each side. holdBox and letBoxAnswer keep
 * transfers waiting so pause, delete and relaunch can happen mid-transfer, and workerStopped reads
 * live thread stacks to tell when both workers are idle.
 */
package com.le.mobile.lebox.ui.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.player.StoragePaths;
import com.le.mobile.lebox.smb.lebox.LeboxPaths;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.DownloadWorker;
import com.le.mobile.lebox.smb.lebox.download.ServerConfig;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.smb.lebox.download.UploadThread;
import com.le.mobile.lebox.ui.local.LocalAllActivity;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import owncloud.android.lib.common.OwnCloudClientFactory;
import standin.Loopback;

/** The transfer jobs against apache (WebDAV, /public) and samba on loopback, with the box stand-in for login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class TransfersTest extends BoxTestBase {
    /**
     * "transfers-" plus the first eight characters of a random UUID, so each test's folder is
     * apart from files left by other tests in the same share.
     */
    private final String dir = "transfers-" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * Connections taken by holdBox. letBoxAnswer releases and empties this list, and cleanUp calls
     * it first so the next test does not start with the pool taken.
     */
    private final List<HttpConnection> held = new ArrayList<>();
    /** The test folder as the loopback servers share it. */
    private final File share = new File(Loopback.SHARE, dir);
    /**
     * Set in login and used by every test and helper to start screens, run the main looper and
     * wait on conditions.
     */
    private AppHost host;

    @Before
    public void login() throws Exception {
        // Storage is marked mounted before anything else, because the tests write into the phone's
        // storage root and the download directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is created before login, so it is already there when the browser first lists
        // the box.
        box("MKCOL", dir + "/", null);
        AppContext.getInstance().init(app);
        host = new SingleTaskHost();
        // Login finishes in the background, so setup blocks until the account manager reports an
        // admin account.
        host.until(() -> AccountManager2.getInstance().isAdmin());
    }

    @After
    public void cleanUp() throws Exception {
        // Held connections are released first, so waiting transfers can finish rather than keep
        // the screen and the final DELETE waiting.
        letBoxAnswer();
        // A browser left on top by the test is backed out of, so the next test does not start from
        // inside it.
        if (host.topActivity() instanceof StorageAllMainActivity) {
            leave(host.topActivity());
        }
        // Both task lists and the upload records are cleared, so counts such as
        // getFinishedList().size() in the next test start from zero.
        DownloadManager.getInstance().clearAllTasks();
        DownloadManager.getInstance().clearFinishedTasks();
        UploadManager.getInstance().clearAll();
        // Deleting the collection removes everything the test put in its folder.
        box("DELETE", dir + "/", null);
    }

    @Test
    public void downloadTwoBoxFilesToThePhone() throws Exception {
        // a.txt and notes already exist here, so the downloads of the same names must be renamed:
        // "(1)" goes before the extension (a(1).txt) or at the end without one (notes(1)). b.png
        // keeps its name.
        File phone = new File(LeboxPaths.getStorageDir());
        Files.write(new File(phone, "a.txt").toPath(), "already here".getBytes());
        Files.write(new File(phone, "notes").toPath(), "already here".getBytes());
        StorageAllMainActivity screen = downloadFromBox("a.txt", "b.png", "notes");

        // Three entries in the finished list means all three downloads have ended.
        host.until(() -> DownloadManager.getInstance().getFinishedList().size() == 3);
        assertArrayEquals(box("GET", dir + "/a.txt", null), Files.readAllBytes(new File(phone, "a(1).txt").toPath()));
        assertArrayEquals(box("GET", dir + "/notes", null), Files.readAllBytes(new File(phone, "notes(1)").toPath()));
        assertArrayEquals(box("GET", dir + "/b.png", null), Files.readAllBytes(new File(phone, "b.png").toPath()));
        // Tab 2 is the finished list. Only the renamed name and one plain name are checked there.
        ListView finished = tab(screen, 2).findViewById(R.id.listv_finish);
        assertNotNull(row(finished, "a(1).txt"));
        assertNotNull(row(finished, "b.png"));
    }

    @Test
    public void uploadTwoPhoneFilesToTheBox() throws Exception {
        // The box already holds c.txt and notes, so the uploads of those names are expected as
        // c(1).txt and notes(1), while the originals keep "on the box".
        box("PUT", dir + "/c.txt", "on the box".getBytes());
        box("PUT", dir + "/notes", "on the box".getBytes());
        Files.write(new File(StoragePaths.getRootPath(), "c.txt").toPath(), "from the phone".getBytes());
        Files.write(new File(StoragePaths.getRootPath(), "notes").toPath(), "from the phone".getBytes());
        // d.png is 5000 zero bytes with no copy on the box, so it keeps its name.
        Files.write(new File(StoragePaths.getRootPath(), "d.png").toPath(), new byte[5000]);
        StorageAllMainActivity screen = openBoxFolder();
        // With the connections held, the uploads stay in the list long enough for their rows to be
        // found.
        holdBox();
        uploadFromPhone(screen, "c.txt", "d.png", "notes");

        // After the picker closes, the browser is expected to show the transfer pager, opened on
        // the upload tab, index 0.
        host.until(() -> host.topActivity() == screen && ((ViewPager) screen.findViewById(R.id.viewpager)).isShown());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        ListView uploads = tab(screen, 0).findViewById(R.id.listv_unfinish);
        host.until(() -> row(uploads, "c(1).txt") != null && row(uploads, "d.png") != null);
        letBoxAnswer();
        // An empty upload record list means every upload has finished.
        host.until(() -> UploadManager.getInstance().loadUploads().isEmpty());
        assertEquals("from the phone", new String(box("GET", dir + "/c(1).txt", null)));
        assertEquals("from the phone", new String(box("GET", dir + "/notes(1)", null)));
        assertEquals("on the box", new String(box("GET", dir + "/c.txt", null)));
        assertEquals(5000, box("GET", dir + "/d.png", null).length);
        // The tab's empty-list tip shows once no upload row is left.
        host.until(() -> tab(screen, 0).findViewById(R.id.linearlayout_null_tip_download).isShown());
    }

    @Test
    public void pausingARunningUploadStopsItAndItStaysPausedUntilResumed() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(StoragePaths.getRootPath(), "q.bin"), "rw")) {
            // 300 << 20 is 300 MiB. setLength makes it without writing data, and the upload is
            // still running when pause is clicked.
            big.setLength(300 << 20);
        }
        // The folder needs at least one file, because openBoxFolder waits for a non-empty listing
        // inside it.
        box("PUT", dir + "/o.txt", "o".getBytes());
        StorageAllMainActivity screen = openBoxFolder();
        uploadFromPhone(screen, "q.bin");
        ListView uploads = tab(screen, 0).findViewById(R.id.listv_unfinish);
        host.until(() -> text(row(uploads, "q.bin")).contains(screen.getString(R.string.lebox_up_state_loading)));
        tab(screen, 0).findViewById(R.id.btn_pause_all).performClick();
        // Pausing is only done once no thread has a worker frame on its stack.
        host.until(() -> workerStopped());
        assertTrue(text(row(uploads, "q.bin")).contains(screen.getString(R.string.lebox_download_state_pause)));
        // box returns an empty array for any status of 300 or above, so this holds whether q.bin
        // is missing on the box or empty.
        assertEquals(0, box("GET", dir + "/q.bin", null).length);

        // Clicking the paused row resumes it. The test then waits for the row to leave the list
        // and the worker to stop, that is, for the upload to complete.
        row(uploads, "q.bin").performClick();
        host.until(() -> row(uploads, "q.bin") == null && workerStopped());
    }

    @Test
    public void afterAnUploadTheTransferListHasItsOwnTitleAndNoLoadingFromTheFileList() throws Exception {
        box("PUT", dir + "/o.txt", "o".getBytes());
        Files.write(new File(StoragePaths.getRootPath(), "p.txt").toPath(), "p".getBytes());
        StorageAllMainActivity screen = openBoxFolder();
        // Fragments are looked up by the tags the screen registers, spelled as the screen spells
        // them.
        StorageFragment files = (StorageFragment) screen.getSupportFragmentManager().findFragmentByTag("storageAllFragment");
        // a refresh that reaches the transfer list before its first layout has made its pages
        ((TransferTaskFragment) screen.getSupportFragmentManager().findFragmentByTag("tranferTaskFragment")).onRefreshData();
        // Held connections delay any folder listing. Resetting the dialog shadow limits the check
        // to dialogs shown from the upload on.
        holdBox();
        ShadowDialog.reset();
        uploadFromPhone(screen, "p.txt");
        // A real half-second sleep lets a background answer arrive. The host's 100 ms run then
        // lets the main thread act on it.
        Thread.sleep(500); // time for a listing of the folder to come back, had one been started
        host.run(Duration.ofMillis(100));
        assertEquals(screen.getString(R.string.lebox_tranfer_title_text),
                ((TextView) screen.findViewById(R.id.common_nav_title)).getText().toString());
        // The file list's loading dialog must not have been shown by the upload.
        assertFalse(ShadowDialog.getShownDialogs().contains(files.loadingDialog));
    }

    @Test
    public void pauseResumeAndDeleteARunningDownload() throws Exception {
        // Connections are held before the download starts, so both files stay in the running list.
        holdBox();
        StorageAllMainActivity screen = downloadFromBox("e.txt", "f.txt");
        ListView running = tab(screen, 1).findViewById(R.id.listv_unfinish);
        host.until(() -> text(row(running, "e.txt")).contains(screen.getString(R.string.lebox_down_state_loading)));
        // Pausing takes effect at once on click, so the row's state is checked without waiting.
        row(running, "e.txt").performClick();
        assertTrue(text(row(running, "e.txt")).contains(screen.getString(R.string.lebox_download_state_pause)));

        // Edit mode makes row clicks select. Delete then asks for confirmation in a bottom dialog,
        // whose positive button is clicked.
        screen.findViewById(R.id.common_nav_right_edit).performClick();
        row(running, "f.txt").performClick();
        screen.findViewById(R.id.common_button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_title_positive).performClick();
        host.run(Duration.ofMillis(100));
        assertNull(row(running, "f.txt"));
        // Deleting the task also removes the partly written file from the download directory.
        assertFalse(new File(LeboxPaths.getStorageDir(), "f.txt").exists());

        // Once the box can answer, the worker stops with nothing finished: e.txt is paused and
        // f.txt was deleted.
        letBoxAnswer();
        host.until(() -> workerStopped());
        assertTrue(DownloadManager.getInstance().getFinishedList().isEmpty());
        // Clicking the paused row resumes e.txt, and it completes as the one finished entry with
        // the box's bytes.
        row(running, "e.txt").performClick();
        host.until(() -> workerStopped() && row(running, "e.txt") == null);
        assertEquals(1, DownloadManager.getInstance().getFinishedList().size());
        assertArrayEquals(box("GET", dir + "/e.txt", null),
                Files.readAllBytes(new File(LeboxPaths.getStorageDir(), "e.txt").toPath()));
    }

    @Test
    public void openingAFinishedDownloadHandsItToAViewerByType() throws Exception {
        // g.png has an image type. h.xyz has an extension the app does not map to any type.
        StorageAllMainActivity screen = downloadFromBox("g.png", "h.xyz");
        host.until(() -> DownloadManager.getInstance().getFinishedList().size() == 2);
        ListView finished = tab(screen, 2).findViewById(R.id.listv_finish);
        host.until(() -> row(finished, "h.xyz") != null);

        row(finished, "g.png").performClick();
        host.run(Duration.ofMillis(100));
        Intent view = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(new File(LeboxPaths.getStorageDir(), "g.png").getPath(), view.getData().getPath());
        row(finished, "h.xyz").performClick();
        host.run(Duration.ofMillis(100));
        // The toast shown for a file whose type is not recognised.
        assertEquals("文件格式不可知，无法打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfinishedTransfersAreSavedWhenTheMainScreenEndsAndGoOnWhenTheAppIsLaunchedAgain() throws Exception {
        Files.write(new File(StoragePaths.getRootPath(), "m.txt").toPath(), "first".getBytes());
        Files.write(new File(StoragePaths.getRootPath(), "n.txt").toPath(), "second".getBytes());
        // Starts from the function page and opens the browser with its storage button, so
        // finishing main below ends the main screen.
        host.start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        Activity main = host.topActivity();
        main.findViewById(R.id.lebox_main_stroage_all).performClick();
        host.run(Duration.ofMillis(100));
        // Held connections keep k.txt and both uploads waiting when the screens end.
        holdBox();
        StorageAllMainActivity screen = downloadFromBox("k.txt");
        uploadFromPhone(screen, "m.txt", "n.txt");
        leave(screen);
        main.finish();
        host.run(Duration.ofMillis(100));
        letBoxAnswer();
        host.until(() -> workerStopped());
        // only the upload that was already under way went on
        assertEquals(0, new File(LeboxPaths.getStorageDir(), "k.txt").length());
        assertEquals(0, box("GET", dir + "/n.txt", null).length);

        // launched again in the same process, still logged in
        host.start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        // Launching again must resume the saved download and the second upload without any further
        // clicks.
        host.until(() -> DownloadManager.getInstance().getFinishedList().size() == 1 && box("GET", dir + "/n.txt", null).length > 0);
        assertArrayEquals(box("GET", dir + "/k.txt", null), Files.readAllBytes(new File(LeboxPaths.getStorageDir(), "k.txt").toPath()));
        assertEquals("second", new String(box("GET", dir + "/n.txt", null)));
    }

    @Test
    public void aRelaunchWhileTheStoppedDownloadIsStillReadRunsOneWorkerAndEverySavedDownloadCompletes() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(share, "big.bin"), "rw")) {
            // 400 << 20 is 400 MiB, written straight into the shared folder, so downloadFromBox
            // finds it there and skips the PUT.
            big.setLength(400 << 20);
        }
        host.start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        Activity main = host.topActivity();
        holdBox();
        StorageAllMainActivity screen = downloadFromBox("big.bin", "s.txt");
        leave(screen);
        main.finish();
        host.run(Duration.ofMillis(100));
        // Logs are cleared just before release, so the count below only covers the worker lines
        // after it.
        ShadowLog.clear();
        letBoxAnswer();
        // launched again while the stopped worker still reads the rest of the large file's answer
        host.start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        host.until(() -> DownloadManager.getInstance().getFinishedList().size() == 2 && workerStopped());
        // one worker took the large file, once
        assertEquals(1, ShadowLog.getLogsForTag("lebox").stream()
                .filter(log -> log.msg.startsWith("DownloadWorker:等待下载列表数量") && log.msg.endsWith("big.bin")).count());
        // The full 400 MiB arrived.
        assertEquals(400 << 20, new File(LeboxPaths.getStorageDir(), "big.bin").length());
        assertArrayEquals(box("GET", dir + "/s.txt", null), Files.readAllBytes(new File(LeboxPaths.getStorageDir(), "s.txt").toPath()));
    }

    /** Puts the files in the test folder on the box, opens it in "all files", selects them and downloads them. */
    private StorageAllMainActivity downloadFromBox(String... names) throws Exception {
        // Files already in the share, such as big.bin, are left as they are. Others get the text
        // "<name> on the box\n".
        for (String name : names) {
            if (!new File(share, name).exists()) {
                box("PUT", dir + "/" + name, (name + " on the box\n").getBytes());
            }
        }
        StorageAllMainActivity screen = openBoxFolder();
        ListView files = screen.findViewById(R.id.listv);
        // Edit mode makes row clicks select rows rather than open them.
        screen.findViewById(R.id.common_nav_right_edit).performClick();
        for (String name : names) {
            row(files, name).performClick();
        }
        screen.findViewById(R.id.common_button_download).performClick();
        // Gives the download button's work 200 ms of the host's time before the caller checks the
        // lists.
        host.run(Duration.ofMillis(200));
        return screen;
    }

    /** Backs out of the box's folders and the screen (the browser keeps its place for the next one). */
    private void leave(Activity screen) throws Exception {
        // Each back press goes up one folder or closes the screen, with 300 ms for the screen to
        // settle, until the activity finishes.
        while (!screen.isFinishing()) {
            screen.onBackPressed();
            host.run(Duration.ofMillis(300));
        }
    }

    /** From the box's folder shown, "+" picks the named files in the phone's storage root and uploads them. */
    private void uploadFromPhone(StorageAllMainActivity screen, String... names) throws Exception {
        // "+" shows only while a box folder is on screen. When it is hidden, one back press is
        // taken to return to the folder.
        if (!screen.findViewById(R.id.common_nav_right_add).isShown()) {
            screen.onBackPressed();
            host.run(Duration.ofMillis(100));
        }
        screen.findViewById(R.id.common_nav_right_add).performClick();
        host.run(Duration.ofMillis(100));
        // "+" opens the phone file picker on top, listing the phone's storage root.
        LocalAllActivity pick = (LocalAllActivity) host.topActivity();
        ListView files = pick.findViewById(R.id.lebox_local_all_list);
        for (String name : names) {
            row(files, name).performClick();
        }
        pick.findViewById(R.id.common_button_upload).performClick();
        // The upload button closes the picker, and the wait ends when the browser is on top again.
        host.until(() -> host.topActivity() == screen);
    }

    private StorageAllMainActivity openBoxFolder() throws Exception {
        // An open browser is reused, so calls within one test keep the same screen instance.
        if (!(host.topActivity() instanceof StorageAllMainActivity)) {
            host.start(new Intent("android.intent.action.le.StorageAllMainActivity"));
        }
        // the screen's StrictMode (death on leaked SQLite objects) is process-wide here, where every
        // test's leftovers share one JVM: lay it down
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        final StorageAllMainActivity screen = (StorageAllMainActivity) host.topActivity();
        final ListView files = screen.findViewById(R.id.listv);
        // Waits for the test folder's row in the box listing, opens it, then waits until the list
        // has entries and the folder's own row is gone, meaning it is now inside.
        host.until(() -> row(files, dir) != null);
        row(files, dir).performClick();
        host.until(() -> files.getAdapter().getCount() > 0 && row(files, dir) == null);
        return screen;
    }

    /** The view of a tab of the transfer list: 0 upload, 1 downloading, 2 finished. */
    private static View tab(StorageAllMainActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager's adapter is asked for the fragment at the index, and that fragment's view is
        // returned.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The row of the list whose texts include the given one, or null. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each call builds a fresh row from the adapter, so the result reflects the data at
            // that moment.
            View row = list.getAdapter().getView(i, null, list);
            // The name must be a TextView's whole text. "a.txt" matches neither "a(1).txt" nor
            // "data.txt".
            if (text(row).contains("\n" + name + "\n")) {
                return row;
            }
        }
        return null;
    }

    private static String text(View view) {
        // The leading newline frames the first TextView as well, so every text sits between two
        // newlines.
        StringBuilder out = new StringBuilder("\n");
        collect(view, out);
        return out.toString();
    }

    /**
     * Depth first: each TextView adds its text and a newline. Other leaf views add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** No thread is running the download or the upload worker. */
    private static boolean workerStopped() {
        // Scans every live thread's stack. A single frame of either worker class means a transfer
        // is still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(DownloadWorker.class.getName())
                        || frame.getClassName().equals(UploadThread.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Takes every connection the app may open to the box, so its transfers wait for an answer. */
    private void holdBox() throws Exception {
        // A client is built for the app's base URL and its connection manager is taken, the
        // manager the app's requests are expected to share.
        HttpConnectionManager connections = OwnCloudClientFactory.createOwnCloudClient(
                Uri.parse(ServerConfig.getInstance().getBaseUrl()), app, true).getHttpConnectionManager();
        HostConfiguration box = new HostConfiguration();
        box.setHost("127.0.0.1", 80, "http");
        for (int i = 0; i < 5; i++) {
            held.add(connections.getConnectionWithTimeout(box, 1000));
        }
    }

    private void letBoxAnswer() {
        // Returns each held connection to its manager, so waiting transfers can go on.
        for (HttpConnection connection : held) {
            connection.releaseConnection();
        }
        held.clear();
    }

    /** One WebDAV request to the test's folder on the box; the body of the answer. */
    private byte[] box(String method, String path, byte[] body) throws Exception {
        // path is appended to the box's WebDAV disk root. Collections are passed with a trailing
        // slash, as dir + "/".
        String url = "http://127.0.0.1/webdav/USB-disk-1/" + path;
        // Chosen by method name: anything other than MKCOL, DELETE or PUT is sent as GET.
        HttpMethodBase request = method.equals("MKCOL") ? new MkColMethod(url) : method.equals("DELETE")
                ? new DeleteMethod(url) : method.equals("PUT") ? new PutMethod(url) : new GetMethod(url);
        // Only PUT is given a body. A body with another method would fail the cast.
        if (body != null) {
            ((PutMethod) request).setRequestEntity(new ByteArrayRequestEntity(body));
        }
        try {
            int status = new HttpClient().executeMethod(request);
            // Any status of 300 or above gives an empty array; a GET of a missing file (404) gives
            // length 0, which the tests use to check absence.
            return status < 300 ? request.getResponseBody() : new byte[0];
        } finally {
            // The connection is released whether the request succeeded or threw.
            request.releaseConnection();
        }
    }
}
