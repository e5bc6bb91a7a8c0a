/*
 * Callback reporting an integer progress value and, separately, completion.
 */
package com.le.mobile.lebox.player;

public interface ProgressListener {

    void onProgress(int progress);
    void onFinished();
}
