/*
 * Checks the app's self-update end to end: UpdateServer serves a release file and its note from a
 * temporary folder on port 443, and AppUpdateTask, UpdateAppService and UpdateDialogActivity run
 * against it under Robolectric. Each download lands as lebox.apk in external cache, and tests
 * compare its contents with the held release, read the appUpdate flag in ConfigStore, and inspect
 * the dialogs and the install intent. Shadows supply mounted storage, a granted phone-state
 * permission, a Wi-Fi connection, the running-task list and package signatures, and each test
 * stops its server afterwards.
 */
package com.le.mobile.lebox.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.standin.UpdateServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.le.mobile.lebox.utils.ConfigStore;
import com.letv.shared.widget.BottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.concurrent.Callable;

/** App self-update against the update stand-in on loopback, from the main screen's start. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The served file name carries the release's numbers; one test serves the same bytes under
     * lower numbers so that no update is found.
     */
    private static final File HELD = new File("stubs/update/com.le.mobile.lebox_2_1.1.apk");
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void setUp() {
        // Every test starts with external storage mounted and READ_PHONE_STATE granted.
        ShadowEnvironment.setExternalStorageState("mounted");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // server stays null when a test fails before serve runs.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stand-in over a folder holding a copy of the given release file. */
    private File serve(File release, String name) throws Exception {
        File dir = Files.createTempDirectory("update").toFile();
        File copy = new File(dir, name);
        Files.copy(release.toPath(), copy.toPath());
        // The note's path is the release path with .apk swapped for .txt, for example
        // com.le.mobile.lebox_2_1.1.txt, and it is copied under the served name's matching .txt.
        File note = new File(release.getPath().replace(".apk", ".txt"));
        Files.copy(note.toPath(), new File(dir, name.replace(".apk", ".txt")).toPath());
        server = new UpdateServer(dir).start(443);
        // an HTTP client made before the stand-in's key was trusted is made again
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "instance", null);
        return copy;
    }

    /** MainActivity on top, as the task checks before offering the download. */
    private Activity mainOnTop() {
        // The running-task list gets one entry whose top activity is MainActivity; the plain
        // Activity returned is only the context handed to the task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.le.mobile.lebox.ui.main.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times, idling the main looper and sleeping 20 ms each round, about 10
        // seconds in all; the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private AppUpdateTask runTask() throws Exception {
        final AppUpdateTask task = new AppUpdateTask(mainOnTop());
        task.execute();
        // FINISHED is set only after onPostExecute has run on the main looper, which await keeps
        // idling, so the task's effects are complete when it returns.
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task;
    }

    private File apk() {
        return new File(app.getExternalCacheDir(), "lebox.apk");
    }

    @Test
    public void newerVersionIsDownloadedCheckedOfferedAndInstalled() throws Exception {
        serve(HELD, HELD.getName());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        new AppHost().start(new Intent("android.intent.action.le.LeboxFunctionPage"));
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // The sheet only appears once the download is kept, so its copy can be compared with the
        // held file right away.
        assertEquals(new String(Files.readAllBytes(HELD.toPath())), new String(Files.readAllBytes(apk().toPath())));

        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(app.getString(R.string.lebox_setting_application_update_text), sheet.getTitleText().getText().toString());
        // This text is the content of the note file served next to the release.
        assertEquals("1.1: faster transfers and fixes.", sheet.getContentText().getText().toString());

        TextView update = (TextView) sheet.findViewById(com.letv.shared.R.id.le_bottomsheet_default_confirm);
        assertEquals(app.getString(R.string.lebox_setting_deviceupdate_positive), update.getText().toString());
        update.performClick();
        // Pressing the confirm button must start the package installer's view intent on the
        // downloaded file and close the sheet.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getAbsolutePath(), install.getData().getPath());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void noNewerVersionOffersNothing() throws Exception {
        // Under the name with 1 and 1.0 the same bytes do not count as newer, so the flag set to
        // "1" beforehand is reset to "0" and nothing is downloaded.
        serve(HELD, "com.le.mobile.lebox_1_1.0.apk");
        ConfigStore store = ConfigStore.getInstance(app);
        store.putString(store.appUpdate, "1");
        runTask();
        assertEquals("0", store.getString(store.appUpdate, ""));
        assertFalse(apk().exists());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void downloadWithWrongMd5IsNotOffered() throws Exception {
        File held = serve(HELD, HELD.getName());
        // Appending one byte changes the served file's MD5, so the downloaded copy fails the
        // check; the flag then reads "1" and lebox.apk is not kept.
        Files.write(held.toPath(), new byte[]{'x'}, StandardOpenOption.APPEND);
        ConfigStore store = ConfigStore.getInstance(app);
        store.putString(store.appUpdate, "0");
        runTask();
        assertEquals("1", store.getString(store.appUpdate, ""));
        assertFalse(apk().exists());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void serviceOpensDownloadDialogWhichHandsTheApkToTheInstaller() throws Exception {
        serve(HELD, HELD.getName());
        // The installed package and the archive registered at lebox.apk get the same signature, so
        // the downloaded file is accepted as this app; the archive info is set for the path before
        // the file exists.
        Signature ours = new Signature("0102030405");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{ours};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk().getAbsolutePath(), archive);

        final UpdateAppService service = Robolectric.buildService(UpdateAppService.class).create().startCommand(0, 1).get();
        final Intent[] started = new Intent[1];
        // The condition stores the first started intent in the one-slot array, so later calls keep
        // it instead of taking the next one.
        await(() -> started[0] != null || (started[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(UpdateDialogActivity.class.getName(), started[0].getComponent().getClassName());

        final UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, started[0]).setup().get();
        // Clearing the slot lets the same polling catch the dialog's own next start.
        started[0] = null;
        await(() -> started[0] != null || (started[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(apk().getAbsolutePath(), started[0].getData().getPath());
        assertEquals(new String(Files.readAllBytes(HELD.toPath())), new String(Files.readAllBytes(apk().toPath())));
        // One more idle lets the last progress update reach the percentage text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.text_percentage)).getText().toString());
        assertTrue(dialog.isFinishing());
    }
}
