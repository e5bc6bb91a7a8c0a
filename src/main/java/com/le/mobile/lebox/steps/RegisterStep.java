/*
 * Registers the box as one step of a StepQueue. If the box is already connected and registered, it
 * marks the registered state and moves on at once. Otherwise it sends a registration request
 * through ApiClient and waits for the callback. The callback sets a connection state and calls
 * finish: only success lets the queue continue, and every other result clears the remaining steps.
 */
package com.le.mobile.lebox.steps;

import android.os.Message;

import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

/**
 * 注册步骤
 */
public class RegisterStep extends Step {

    private static final String TAG = RegisterStep.class.getSimpleName();

    @Override
    public void execute(final StepQueue queue) {
        // Both checks must pass to skip registration; a registered account with the box
        // disconnected still sends a new request.
        if (ConnectionMonitor.getInstance().isBoxConnected() && AccountManager2.getInstance().isRegistered()) {
            DeviceConnection.getInstance().updateState(DeviceConnection.STATE_REGISTERED);
            LogUtils.debug(TAG, "---------is  lebox already register -------------------");
            finish(queue, true, true);
            return;
        }

        // State 23 is set before the asynchronous request; the queue stays on this step until the
        // callback calls finish.
        DeviceConnection.getInstance().updateState(23);
        ApiClient.getInstance().registerBox(new ApiClient.TaskCallback<String>() {
            @Override
            public void onResult(int resultCode, String resp, String user, String msg) {
                if (resultCode == 0) {
                    //注册成功
                    LogUtils.debug(TAG, "---------is  lebox register success-------------------");
                    DeviceConnection.getInstance().updateState(DeviceConnection.STATE_REGISTERED);
                    // Only the success path changes the heartbeat period, to 8.
                    HeartbeatManager.getInstance().setPeriod(8);
                    finish(queue, true, true);
                } else if(resultCode==1&&"1".equals(user)){
                    //注册成功但无权限，不再执行后续步骤
                    LogUtils.debug(TAG, "---------is  lebox register success no permission-------------------");
                    // Result code 1 with user "1" is a separate outcome with its own state, 25,
                    // but like a failure it clears the remaining steps.
                    DeviceConnection.getInstance().updateState(25);
                    finish(queue, false, false);
                } else {
                    //失败
                    LogUtils.debug(TAG, "---------is  lebox register fail-------------------");
                    // Any other code ends up here, including 1 with any user other than "1".
                    DeviceConnection.getInstance().updateState(24);
                    finish(queue, false, false);
                }
            }
        });
    }

    /**
     * Only the API callback drives this step, so queue handler messages are ignored while it is
     * the head.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

}
