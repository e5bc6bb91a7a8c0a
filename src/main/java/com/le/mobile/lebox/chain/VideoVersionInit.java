/*
 * Loads the complete video version through ApiClient as one InitChain step when video is enabled
 * in AccountManager2. Code 0 records the step done and advances; any other code restarts the chain
 * so this step runs again. The Boolean payload is only logged. With video disabled, the chain
 * advances at once and InitRecorder is not updated.
 */
package com.le.mobile.lebox.chain;

import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.LogUtils;

/**
 * 视频版本号初始化连锁
 *
 */
public class VideoVersionInit extends InitStep {

    private static final String TAG = VideoVersionInit.class.getSimpleName();

    @Override
    public void execute(final InitChain chain) {
        LogUtils.debug(TAG, "-------------初始化视频版本号------------");

        if (!AccountManager2.getInstance().isVideoEnabled()) {
            onResult(chain, true);
            return;
        }

        ApiClient.getInstance().loadCompleteVersion(new ApiClient.TaskCallback<Boolean>() {
                    @Override
                    public void onResult(int code, String msg,
                                  String errorCode, Boolean object) {
                        if (code == 0) {
                            InitRecorder.getInstance().markDone(VideoVersionInit.class);
                            VideoVersionInit.this.onResult(chain, true);
                        } else {
                            VideoVersionInit.this.onResult(chain, false);
                        }

                        // The log is written after onResult, so it follows any synchronous work of
                        // the next step.
                        LogUtils.debug(TAG,
                                "---init-CompleteVer---code="
                                        + code + "-msg=" + msg
                                        + "-errorCode=" + errorCode
                                        + "-object==" + object);
                    }
                }, 0);

    }
}
