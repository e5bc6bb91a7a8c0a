/*
 * Checks the user's permission through ApiClient as one InitChain step and, when it is granted,
 * starts the heartbeat and resumes transfers. Unlike the other steps, it runs with no enable
 * check. Code 0 records the step done, advances the chain, then starts HeartbeatManager, sends it
 * command 8, loads saved download tasks and starts uploads. Code 1 with error code "1" stops the
 * heartbeat and still advances, but leaves the step unrecorded in InitRecorder. Any other result
 * restarts the chain so the check runs again.
 */
package com.le.mobile.lebox.chain;

import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.utils.LogUtils;

/**
 * 初始化权限连锁
 *
 */
public class UserPermissionInit extends InitStep {

    private static final String TAG = UserPermissionInit.class.getSimpleName();

    @Override
    public void execute(final InitChain chain) {
        LogUtils.debug(TAG, "-------------初始化用户权限------------");
        ApiClient.getInstance().checkPermission(
                new ApiClient.TaskCallback<String>() {
                    @Override
                    public void onResult(int code, String msg,
                                  String errorCode, String object) {
                        if (code == 0) {
                            InitRecorder.getInstance().markDone(UserPermissionInit.class);
                            // The next step's execute is called inside this advance, before the
                            // heartbeat and transfers start.
                            UserPermissionInit.this.onResult(chain, true);
                            HeartbeatManager.getInstance()
                                    .start();
                            HeartbeatManager.getInstance()
                                    .sendCommand(8);
                            // transfers saved when the main screen ended go on after the login
                            DownloadManager.getInstance().loadTasks();
                            UploadManager.getInstance().startUploading();
                        } else if (1
                                == code
                                && "1".equals(errorCode)) {
                            HeartbeatManager.getInstance().stop();
                            UserPermissionInit.this.onResult(chain, true);
                        } else {
                            UserPermissionInit.this.onResult(chain, false);
                        }

                    }
                });
    }
}
