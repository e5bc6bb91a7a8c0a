/*
 * Checks a remote upgrade service for a newer build of this app, downloads the package and offers
 * to install it. onPreExecute collects the package name, version code, brand, telephony device id
 * and a timestamp in seconds. doInBackground sends them as a GET query signed by SignUtils, parses
 * the JSON reply into UpdateDataInfo, records the result in ConfigStore and downloads the package
 * into the external cache directory, checked against the server's MD5. onPostExecute shows a
 * bottom sheet only when that returned true and the main activity is on top, and its confirm
 * button opens the system installer. The updateInfo field is filled by requestUpdateInfo and read
 * by every later step, so the request must come first.
 */
package com.le.mobile.lebox.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.UpdateDataInfo;
import com.le.mobile.lebox.utils.DeviceIdUtils;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.utils.ToastUtil;
import com.letv.shared.widget.BottomSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AppUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private String packageName;
    private int appVersionCode;
    private String deviceType;
    private String deviceModel;
    private String deviceId;
    /**
     * Unix time in seconds, sent as _time and also fed to the signature, so the two always agree.
     */
    private long requestTime;
    /**
     * Set by downloadApk and null until then; installApk checks for null before using it.
     */
    private File apkFile;
    /**
     * Set by onCancelled and checked on every pass of the download loop, so cancel() can stop a
     * transfer partway through.
     */
    private boolean cancelled = false;
    /**
     * The parsed server reply, stored by requestUpdateInfo; the download, the MD5 check and the
     * dialog all read from it.
     */
    private UpdateDataInfo updateInfo;
    private BottomSheetDialog updateDialog;
    private ConfigStore configStore;

    public AppUpdateTask(Context context) {
        super();
        this.context = context;
        if (updateDialog != null) {
            updateDialog.cancel();
        }
        updateDialog = new BottomSheetDialog(this.context);
        configStore = ConfigStore.getInstance(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initDeviceInfo();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The local variable and the field point to the same object, because requestUpdateInfo
        // stores its result in the field before returning it.
        UpdateDataInfo updateInfo = requestUpdateInfo();
        if (updateInfo == null) {
            return false;
        }
        System.out.println(this.updateInfo.toString());
        if (this.updateInfo != null) {
            int errCode = this.updateInfo.getErrno();
            // Only errno 10000 with a non-empty file URL counts as an available update. getData()
            // is expected to be non-null here.
            if (errCode == 10000 && !this.updateInfo.getData().getFileUrl().equals("")) {
                // The flag, URL, description and MD5 are saved before the download starts, so they
                // stay recorded even if downloadApk then fails.
                configStore.putString(configStore.appUpdate, "1");
                configStore.putString(configStore.appUpdateUrl, updateInfo.getData().getFileUrl());
                configStore.putString(configStore.appUpdateDes, updateInfo.getData().getDescription());
                configStore.putString(configStore.appUpdateMd5, updateInfo.getData().getFileMd5());
                return downloadApk();
            } else {
                // Any other errno, or an empty URL, resets the four keys to "0" and empty strings,
                // which clears a previously recorded update.
                configStore.putString(configStore.appUpdate, "0");
                configStore.putString(configStore.appUpdateUrl, "");
                configStore.putString(configStore.appUpdateDes, "");
                configStore.putString(configStore.appUpdateMd5, "");
                org.litepal.util.LogUtil.d("GetAppUpdateTask", "download apk failed ");
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The dialog appears only on a true result and only when ToastUtil.isActivityOnTop reports
        // the main activity, named by class, as the foreground one.
        if (aBoolean) {
            if (ToastUtil.isActivityOnTop(context, "com.le.mobile.lebox.ui.main.MainActivity")) {
                showUpdateDialog();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    private void showUpdateDialog() {
        //点击事件第一个参数为正确按钮，第二个参数为取消按钮
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismissDialog();
            }
        };
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // installApk repeats the existence and MD5 checks, so a file that was removed or
                // altered after the download is not installed.
                installApk();
                updateDialog.dismissDialog();
            }
        };
        updateDialog.setupCustomContentWithColor(5, okListener,
                cancelListener, null,
                new String[]{
                        context.getString(R.string.lebox_setting_deviceupdate_positive),
                        context.getString(R.string.cancel)
                },
                context.getString(R.string.lebox_setting_application_update_text),
                updateInfo.getData().getDescription(),
                null, -505771, false);
        // These tweaks run after setupCustomContentWithColor, which configures the title, content
        // text and checkbox views they change.
        updateDialog.getContentText().setGravity(Gravity.START);
        updateDialog.getCheckBox().setVisibility(View.GONE);
        updateDialog.getTitleText().getPaint().setFakeBoldText(true);

        updateDialog.showDialog();
    }

    private boolean downloadApk() {
        // Without mounted external storage nothing is downloaded and the task reports false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 判断有无SD卡
            String downLoadPath = context.getApplicationContext().getExternalCacheDir().getPath() + File.separator;
            File file = new File(downLoadPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is fixed, so every run reuses the same path and overwrites any earlier
            // download.
            apkFile = new File(file, "lebox.apk");
            // A package already cached from an earlier run is reused with no network traffic, as
            // long as its MD5 still matches.
            if (apkFile.exists() && matchesExpectedMd5(apkFile)) {
                return true;
            }
            HttpURLConnection conn = null;
            try {
                //打开链接
                conn = (HttpURLConnection)
                        new URL(updateInfo.getData().getFileUrl()).openConnection();
                // The 20-second limits apply separately to connecting and to each read.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                //获取连接返回码，如果为200，则表示连接成功
                InputStream in = conn.getInputStream();
                int response_code = conn.getResponseCode();
                if (response_code == 200) {
                    org.litepal.util.LogUtil.d("GetAppUpdateTask", "apk size is " + conn.getContentLength() + "");
                    // 实现将字节写入到文件输出流 
                    FileOutputStream os = new FileOutputStream(apkFile);
                    //缓存内存 
                    byte[] ch = new byte[2048];
                    //读取输入流的内容
                    int len = 0;
                    // Copies in 2048-byte chunks. The cancelled flag is checked after each read,
                    // so a cancel takes effect between chunks.
                    while ((len = in.read(ch, 0, ch.length)) != -1 && !cancelled) {
                        os.write(ch, 0, len);
                    }
                    in.close();
                    os.close();
                    // A partial file left by a cancel is deleted, so the cache check above never
                    // finds it.
                    if (cancelled) {
                        apkFile.delete();
                        return true;
                    }
                    // A package with a wrong MD5 is deleted, so the next run downloads it again.
                    if (!matchesExpectedMd5(apkFile)) {
                        apkFile.delete();
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every return path, including the early returns inside the try.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return false;
    }

    /**
     * Compares fileMd5 with the MD5 the server sent. An unreadable file yields null and fails the
     * check. equals is case-sensitive and fileMd5 produces lowercase hex, so the server value must
     * also be lowercase to match.
     */
    private boolean matchesExpectedMd5(File file) {
        String expectedMd5 = updateInfo.getData().getFileMd5();
        String actualMd5 = SignUtils.fileMd5(file);
        return actualMd5 != null && actualMd5.equals(expectedMd5);
    }

    private void installApk() {
        if (apkFile != null && apkFile.exists() && matchesExpectedMd5(apkFile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is set because the stored context is not necessarily an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Runs in onPreExecute, so every value is fixed before doInBackground builds the query.
     * deviceId may be null when no telephony id can be read; sign leaves out null or empty values.
     */
    private void initDeviceInfo() {
        packageName = context.getPackageName();
        appVersionCode = getVersionCode();
        deviceType = getDeviceType();
        deviceModel = getDeviceBrand();
        deviceId = DeviceIdUtils.readDeviceId(this.context);
        requestTime = getCurrentTime();
    }

    private int getVersionCode() {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private String getDeviceType() {
        return "other";
    }

    private String getDeviceBrand() {
        return Build.BRAND;
    }

    private long getCurrentTime() {
        // Milliseconds are truncated to whole seconds; for example, 12345678 ms becomes 12345.
        return System.currentTimeMillis() / 1000;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Returns null when there is no network or when the request fails with an IOException.
     * Otherwise it returns the parsed reply and also stores it in updateInfo.
     */
    private UpdateDataInfo requestUpdateInfo() {
        //判断是否有网络
        if (!isNetworkAvailable()) {
            return null;
        }
        // The signed map matches the query pairs except _time, _ak and _sign. sign adds _time and
        // _ak itself, and _sign is the result.
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("apkVersion", appVersionCode + "");
        params.put("deviceType", deviceType);
        params.put("deviceId", deviceId);
        params.put("model", deviceModel);
        params.put("region", "cn");
        params.put("user-prefer-language", "zh-cn");
        StringBuilder url = new StringBuilder();
        url.append("https://ota.update-service.example/apk/api/v1/getUpgradeInfo?");
        url.append("packageName=" + packageName);
        url.append("&apkVersion=" + appVersionCode);
        url.append("&deviceType=" + deviceType);
        url.append("&deviceId=" + deviceId);
        url.append("&model=" + deviceModel);
        url.append("&region=" + "cn");
        url.append("&user-prefer-language=" + "zh-cn");
        url.append("&_time=" + requestTime);
        url.append("&_ak=" + SignUtils.AK);
        url.append("&_sign=" + SignUtils.sign(SignUtils.AK, SignUtils.SK, params, requestTime));
        System.out.println("update message url" + url);
        try {
            // A synchronous call, allowed here because this runs on the AsyncTask's background
            // thread.
            Response response = OkHttpUtils.get().url(url.toString()).build().execute();
            String result = response.body().string();
            Gson gson = new Gson();
            updateInfo = gson.fromJson(result, UpdateDataInfo.class);
            System.out.println("response===" + result);
            return updateInfo;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
