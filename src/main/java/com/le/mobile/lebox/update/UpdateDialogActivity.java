/*
 * Downloads an APK from the URL in the "url" extra, shows progress, and hands the file to the
 * system installer only if it is signed like the running app. onCreate starts a DownloadThread
 * that streams the response into lebox.apk in the external cache directory and posts progress and
 * error codes to ProgressHandler on the main thread. The stop button sets a volatile flag that the
 * read loop checks. After the loop the file is deleted if cancelled or if its package name or
 * signature set differs from the installed app's; otherwise an install intent is sent, and the
 * thread then calls finish.
 */
package com.le.mobile.lebox.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.le.mobile.lebox.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {
    String downloadUrl;

    /**
     * Written by the stop button on the UI thread and read by the download thread, hence volatile.
     */
    private volatile boolean cancelled;
    private ProgressBar progressBar;
    private TextView percentText;
    private ProgressHandler progressHandler;

    /**
     * Assigned by the download thread before installApk reads it on that same thread.
     */
    private File apkFile;

    private Button stopButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_activity_update_download);

        downloadUrl = getIntent().getStringExtra("url");

        progressBar = (ProgressBar)findViewById(R.id.progressbar_download);
        percentText = (TextView)findViewById(R.id.text_percentage);
        stopButton = (Button) findViewById(R.id.button_update_stop);
        stopButton.setOnClickListener(this);

        // Built on the main thread, so its messages are handled on the main looper where the views
        // may be updated.
        progressHandler = new ProgressHandler(this);

        //启动下载线程
        startDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued progress messages so that none are delivered after the activity is
        // destroyed.
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if(v == stopButton) {
            // The download loop ends at its next check, and the partial file is then deleted
            // without a toast.
            cancelled = true;
            finish();
        }
    }

    //下载APK
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdcardDir = getApplicationContext().getExternalCacheDir().getPath() + File.separator;

                File dir = new File(sdcardDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream out = null;
                try {
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // A connect or read timeout of 30 seconds raises an IOException, which is
                    // reported with code 3.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        // getContentLength returns -1 when the server sends no length;
                        // ProgressHandler then shows the bar but no percentage.
                        int apkLength = conn.getContentLength();
                        progressHandler.sendMessage(progressHandler.obtainMessage(0, 0, apkLength));

                        int downLength = 0;
                        apkFile = new File(dir, "lebox.apk");
                        out = new FileOutputStream(apkFile);
                        byte[] tmp = new byte[2048];
                        int len;
                        // After each chunk, code 1 is posted with bytes so far and the total, e.g.
                        // 4096 of 8192 bytes shows 50%.
                        while ((len = is.read(tmp, 0, tmp.length)) != -1 && !cancelled) {
                            out.write(tmp, 0, len);

                            downLength += len;
                            progressHandler.sendMessage(progressHandler.obtainMessage(1, downLength, apkLength));
                        }

                        is.close();
                        out.close();

                        // A cancelled download is discarded silently; a file that fails the
                        // signature check is deleted and reported with code 2.
                        if (cancelled) {
                            apkFile.delete();
                        } else if (isSignedAsThisApp(apkFile)) {
                            installApk();
                        } else {
                            apkFile.delete();
                            progressHandler.sendEmptyMessage(2);
                        }
                    } else {
                        // Any status other than 200 is reported with code 2, the server-failure
                        // toast.
                        progressHandler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An exception can skip the normal close calls above, so both streams are
                    // closed here, ignoring errors from closing.
                    closeQuietly(out);
                    closeQuietly(is);
                    if (apkFile != null) {
                        apkFile.delete();
                    }
                    progressHandler.sendEmptyMessage(3);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } else {
                // Without mounted external storage nothing is downloaded and code 3, the
                // client-failure toast, is posted.
                progressHandler.sendEmptyMessage(3);
            }
            // Reached after success, cancellation, a bad signature, a non-200 status, an
            // IOException or missing storage, so the activity closes once the download attempt
            // ends.
            finish();
        }
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Accepts the file only if the archive parses, carries at least one signature, declares this
     * app's package name, and has exactly the installed app's signature set; both arrays are
     * compared as sets, so order and duplicates don't matter.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk() {
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Codes: 0 sets the bar maximum from arg2, 1 updates progress and percentage, 2 shows the
     * server-failure toast, and 3 shows the client-failure toast.
     */
    static class ProgressHandler extends Handler {
        UpdateDialogActivity dialog;

        ProgressHandler(UpdateDialogActivity activity) {
            this.dialog = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.progressBar.setMax(msg.arg2);
                    break;
                case 1:
                    dialog.progressBar.setProgress(msg.arg1);
                    // arg2 is -1 when the length is unknown, so the percentage is only shown for a
                    // positive total.
                    if (msg.arg2 > 0) {
                        // Computed in float, so 100 times arg1 cannot overflow int on files above
                        // about 21 MB; e.g. 1,500,000 of 3,000,000 bytes gives 50.
                        int per = (int) (100.0f * msg.arg1 / msg.arg2);
                        dialog.percentText.setText(per + "%");
                    }
                    break;
                case 2:
                    Toast.makeText(dialog, R.string.update_fail_server, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(dialog, R.string.update_fail_client, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
