/*
 * Loads the video task list through ApiClient as one InitChain step when video is enabled in
 * AccountManager2. Code 0 records the step done and advances; other codes restart the chain so
 * this step runs again. With video disabled, it advances at once without recording itself in
 * InitRecorder, unlike the follow steps.
 */
package com.le.mobile.lebox.chain;

import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.LogUtils;

import java.util.List;

/**
 * 视频信息初始化
 *
 */
public class VideoInfoInit extends InitStep {

    private static final String TAG = VideoInfoInit.class.getSimpleName();

    @Override
    public void execute(final InitChain chain) {

        LogUtils.debug(TAG, "---------初始化视频信息---------------");

        if (!AccountManager2.getInstance().isVideoEnabled()) {
            onResult(chain, true);
            return;
        }
        ApiClient.getInstance().loadTaskList(
                new ApiClient.TaskCallback<List<TaskVideoBean>>() {

                    @Override
                    public void onResult(int code, String msg,
                                  String errorCode,
                                  List<TaskVideoBean> object) {
                        if (code == 0) {
                            InitRecorder.getInstance().markDone(VideoInfoInit.class);
                            VideoInfoInit.this.onResult(chain, true);
                        } else {
                            VideoInfoInit.this.onResult(chain, false);
                        }
                        // The log comes after onResult, so it is written after any work the next
                        // step did synchronously.
                        LogUtils.debug(TAG,
                                "---init-getTaskAllBeanList---code="
                                        + code + "-msg=" + msg
                                        + "-errorCode=" + errorCode
                                        + "-object==" + object);
                    }
                }, "0");
    }

}
