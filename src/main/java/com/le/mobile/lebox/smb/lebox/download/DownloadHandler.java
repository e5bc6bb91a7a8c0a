package com.le.mobile.lebox.smb.lebox.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the worker's messages (1 finished, 2 progress or added, 3 failed) to the main thread,
 * where DownloadManager tells its observers.
 */
public class DownloadHandler extends Handler {

    public DownloadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadManager.getInstance().notifyProgress(msg.what);
    }
}
