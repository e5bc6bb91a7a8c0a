/*
 * Asks an update server whether a newer build of this app exists, then either starts
 * UpdateDialogActivity with the download URL or reports the outcome through toasts. onStartCommand
 * reads device details into fields, queues a "checking" message and fires an asynchronous GET
 * signed with SignUtils. The OkHttp callback parses the JSON into UpdateDataInfo and maps each
 * outcome to messages for UpdateAppHandler, which runs on a static HandlerThread shared across
 * starts. Every request outcome except the dialog path also sends MSG_UPDATE_ALL_STOP, which calls
 * stopSelf.
 */
package com.le.mobile.lebox.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.le.mobile.lebox.utils.DeviceIdUtils;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.UpdateDataInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UpdateAppService extends Service{

    /**
     * Set in onCreate and used by the handler and the callback for toasts and the mobile-network
     * check; being static, it holds the most recently created service instance.
     */
    private static Context appContext;

    private final String logTag = "UpdateAppService";

    private int versionCode;
    private String packageName;
    private String deviceType;
    private String model;
    private String deviceId;
    /**
     * Seconds since the epoch; the same value goes into the _time query parameter and into
     * SignUtils.sign, so the signature and query agree.
     */
    private long timestamp;

    private UpdateDataInfo updateInfo;
    /**
     * Created on the first onStartCommand of this instance and reused by later starts; it is bound
     * to the looper of the static handlerThread.
     */
    private UpdateAppHandler handler;

    private static HandlerThread handlerThread;
    /**
     * Public static switch read by the handler: while true, the checking, latest-version and
     * failure toasts are skipped, but the forced-update toast still shows.
     */
    public static boolean isSilent=true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Log.d(logTag, "update service oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start creates a HandlerThread. UpdateAppHandler runs on its looper, so all
        // toasts and stopSelf calls happen on that thread.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("handler_thread");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new UpdateAppHandler(handlerThread.getLooper());
        }

        // Runs on every start, so each request carries a fresh timestamp and the current version
        // code.
        initDeviceInfo();
        // Queued before the request starts, so the "checking" toast comes ahead of any result toast.
        handler.sendEmptyMessage(UpdateAppHandler.GET_UPDATE_SUMMARY);
        checkUpdate();

        // With START_NOT_STICKY the check is not re-run if the process is killed mid-request.
        return Service.START_NOT_STICKY;
    }

    /**
     * 获取版本信息
     */
    private void initDeviceInfo() {
        packageName = getPackageName();
        versionCode = getVersionCode();
        deviceType = getDeviceType();
        model = getModel();
        deviceId = DeviceIdUtils.readDeviceId(this);
        timestamp = getTimestamp();
    }

    private void checkUpdate() {
        // When no network is available the method returns without sending a request or posting any
        // message.
        if (isNetworkAvailable()) {
            // The signed map holds the same seven parameters as the query; _time, _ak and _sign
            // are left out, and the timestamp is passed to sign separately.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("packageName", packageName);
            paramsMap.put("apkVersion",versionCode+ "");
            paramsMap.put("deviceType", deviceType);
            paramsMap.put("deviceId", deviceId);
            paramsMap.put("model", model);
            paramsMap.put("region", "cn");
            paramsMap.put("user-prefer-language", "zh-cn");
            String url = "https://update.example/apk/api/v1/getUpgradeInfo?"
                    + "packageName=" + packageName
                    + "&apkVersion=" + versionCode
                    + "&deviceType=" + deviceType
                    + "&deviceId=" + deviceId
                    + "&model=" + model
                    + "&region=" + "cn"
                    + "&user-prefer-language=" + "zh-cn"
                    + "&_time=" + timestamp
                    + "&" + "_ak=" + "YOUR_ACCESS_KEY"
                    + "&" + "_sign=" + SignUtils.sign("YOUR_ACCESS_KEY","YOUR_SECRET_KEY", paramsMap, timestamp);
            Log.d("update message url", url);

            // Each callback branch reports through handler messages; every failure or final
            // outcome is paired with MSG_UPDATE_ALL_STOP so the result toast is queued before the
            // service stops.
            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    handler.sendEmptyMessage(UpdateAppHandler.GET_UPDATE_SUMMARY_FAIL);
                    handler.sendEmptyMessage(UpdateAppHandler.MSG_UPDATE_ALL_STOP);
                }

                @Override
                public void onResponse(String response) {
                    if (response == null) {
                        handler.sendEmptyMessage(UpdateAppHandler.GET_UPDATE_SUMMARY_FAIL);
                        handler.sendEmptyMessage(UpdateAppHandler.MSG_UPDATE_ALL_STOP);
                    } else {
                        Gson gson = new Gson();
                        // Gson yields null for an empty body, and that case is handled like a
                        // failed fetch.
                        updateInfo = gson.fromJson(response, UpdateDataInfo.class);
                        if (updateInfo == null) {
                            handler.sendEmptyMessage(UpdateAppHandler.GET_UPDATE_SUMMARY_FAIL);
                            handler.sendEmptyMessage(UpdateAppHandler.MSG_UPDATE_ALL_STOP);
                            return;
                        }
                        System.out.println("updateInfo.getErrno()"+updateInfo.getErrno());
                        // Any errno other than 10000 is reported as a server error; getData is
                        // only read once this check passes.
                        if (updateInfo.getErrno() != 10000) {
                            handler.sendEmptyMessage(UpdateAppHandler.MSG_SERVER_ERROR);
                            handler.sendEmptyMessage(UpdateAppHandler.MSG_UPDATE_ALL_STOP);
                        } else {
                            // Either a zero upgrade type or a zero apkVersion ends in
                            // MSG_NO_UPDATE, e.g. type 1 with apkVersion 0 still reports no
                            // update.
                            if (updateInfo.getData().getUpgradeType() == 0 || updateInfo.getData().getApkVersion() == 0) {
                                handler.sendEmptyMessage(UpdateAppHandler.MSG_NO_UPDATE);
                                handler.sendEmptyMessage(UpdateAppHandler.MSG_UPDATE_ALL_STOP);
                            } else {
                                // On a mobile network, upgrade type 2 shows the long toast and
                                // stops instead of opening the download; any other non-zero type,
                                // or type 2 on another network, opens the dialog.
                                if (NetworkHelper.isMobileNetwork(appContext) && 2 == updateInfo.getData().getUpgradeType()) {
                                    handler.sendEmptyMessage(UpdateAppHandler.MSG_NEED_UPDATE_IMMEDIATELY);
                                    handler.sendEmptyMessage(UpdateAppHandler.MSG_UPDATE_ALL_STOP);
                                } else {
                                    // This path sends no stop message, so the service stays
                                    // started after the dialog opens.
                                    launchUpdateDialog();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void launchUpdateDialog() {
        Intent updateDialog = new Intent(this, UpdateDialogActivity.class);
        updateDialog.putExtra("url", updateInfo.getData().getFileUrl());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        updateDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(updateDialog);
    }

    private int getVersionCode() {
        int versionCode = 0;
        try {
            // If the package lookup fails, 0 is returned and sent as apkVersion.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  versionCode;
    }

    private String getDeviceType() {
        return "other";
    }

    private String getModel()
    {
        return Build.BRAND;
    }


    private long getTimestamp() {
        long now = System.currentTimeMillis();
        // Milliseconds are truncated to whole seconds, e.g. 12,345 ms becomes 12.
        return now / 1000L;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }else {
            return false;
        }
    }

    /**
     * Inner (non-static) so handleMessage can call the service's stopSelf; messages run on
     * handlerThread in the order they were posted.
     */
    class UpdateAppHandler extends Handler {
        public static final int MSG_NEED_UPDATE_IMMEDIATELY = 2;
        public static final int MSG_UPDATE_ALL_STOP = 3;
        public static final int MSG_SERVER_ERROR = 4;
        public static final int GET_UPDATE_SUMMARY_FAIL = 5;
        public static final int GET_UPDATE_SUMMARY = 6;
        public static final int MSG_NO_UPDATE = 0;

        public UpdateAppHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("youbinMessage", msg.getData().toString() + "");
            // Each code produces at most one toast; only MSG_UPDATE_ALL_STOP changes the service's
            // state.
            switch (msg.what) {
                case UpdateAppHandler.MSG_NO_UPDATE:
                    if (!isSilent) {
                        Toast.makeText(appContext, R.string.update_last_version, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UpdateAppHandler.MSG_NEED_UPDATE_IMMEDIATELY:
                    // Shown even when isSilent is true.
                    Toast.makeText(appContext, R.string.update_force_toast, Toast.LENGTH_LONG).show();
                    break;
                case UpdateAppHandler.MSG_UPDATE_ALL_STOP:
                    stopSelf();
                    break;
                case UpdateAppHandler.MSG_SERVER_ERROR:
                    if (!isSilent) {
                        Toast.makeText(appContext, R.string.update_fail_server, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UpdateAppHandler.GET_UPDATE_SUMMARY_FAIL:
                    if (!isSilent) {
                        Toast.makeText(appContext, R.string.update_fail_client, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UpdateAppHandler.GET_UPDATE_SUMMARY:
                    if (!isSilent) {
                        Toast.makeText(appContext, R.string.update_check_now, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
