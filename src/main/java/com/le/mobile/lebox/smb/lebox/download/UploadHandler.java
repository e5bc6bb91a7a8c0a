package com.le.mobile.lebox.smb.lebox.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the worker's messages (1 finished, 2 progress or added, 3 failed) to the main thread,
 * where UploadManager tells its observers.
 */
public class UploadHandler extends Handler {

    public UploadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        UploadManager.getInstance().notifyProgress(msg.what);
    }
}
