/*
 * Checks an update server for a newer build and, when one is offered with an .apk URL, starts
 * UpdateDialogActivity to download it; otherwise it reports through toasts and stops. Each
 * onStartCommand spawns a worker thread that gathers device details, performs a blocking GET with
 * the Apache HTTP client, reads the body into bytes, and tries parseJson before falling back to
 * parseXml. The outcome is posted as message codes to UpdateServiceHandler on a static
 * HandlerThread, where toasts are gated by the static isSilent flag and MSG_UPDATE_ALL_STOP calls
 * stopSelf. On the dialog path the parsed data is stored in a field under the service lock before
 * launching.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Toast;

import com.le.mobile.lebox.utils.DeviceIdUtils;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.UpdateData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class UpdateService extends Service{

    private final String logTag = "UpdateService";

    /**
     * Static reference to the most recently created instance, used as the toast context and for
     * the mobile-network check.
     */
    private static Context appContext;

    private String packageName;
    private String versionName;
    private String deviceType;
    private String model;
    private String resolution;
    private String deviceId;

    /**
     * Written only inside the synchronized block, just before launchUpdateDialog reads it.
     */
    private UpdateData updateData;

    /**
     * Public static switch: while true the handler skips the checking, latest-version and failure
     * toasts; the forced-update toast still shows.
     */
    public static boolean isSilent=true;

    private UpdateServiceHandler handler;

    private static HandlerThread handlerThread;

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
                // One HandlerThread is shared for messages, and each start creates a separate worker
                // thread for the request. Android forbids network access on the main thread.
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("handler_thread");
                    handlerThread.start();
                }
                if (handler == null) {
                    handler = new UpdateServiceHandler(handlerThread.getLooper());
                }

                new Thread() {
                    @Override
                    public void run() {
                        // Device details are read on the worker thread, so the device-id read and
                        // display lookups in getDeviceType and getResolution run off the main
                        // thread.
                        initDeviceInfo();

                        // Posted before the fetch, so on the shared looper the checking toast
                        // comes ahead of any result toast.
                        handler.sendEmptyMessage(UpdateServiceHandler.GET_UPDATE_SUMMARY);

                        byte[] updateInfoData = fetchUpdateInfo();
                        // A null result covers no network, a non-200 status, a null response, and
                        // an IOException during the request.
                        if (updateInfoData == null) {
                            handler.sendEmptyMessage(UpdateServiceHandler.GET_UPDATE_SUMMARY_FAIL);
                            handler.sendEmptyMessage(UpdateServiceHandler.MSG_UPDATE_ALL_STOP);
                        } else {
                            // parseJson returns null only when the bytes fail to parse as a JSON
                            // object; only then are the same bytes tried as XML.
                            UpdateData updateData = parseJson(updateInfoData);
                            if (updateData == null) {
                                // try to parse xml data
                                updateData = parseXml(updateInfoData);
                            }
                            Log.e("youbinupdateInfo", updateData + "");

                            // A non-zero command needs a URL ending in .apk; e.g. command 1 with a
                            // URL ending in .zip is a server error, while command 0 passes with no
                            // URL at all.
                            if (updateData == null || (updateData.getCommand() !=0 && (updateData.getUrl() == null || !updateData.getUrl().endsWith(".apk")) )) {
                                handler.sendEmptyMessage(UpdateServiceHandler.MSG_SERVER_ERROR);
                                handler.sendEmptyMessage(UpdateServiceHandler.MSG_UPDATE_ALL_STOP);
                            } else {
                                if (updateData.getCommand() == 0) {
                                    handler.sendEmptyMessage(UpdateServiceHandler.MSG_NO_UPDATE);
                                    handler.sendEmptyMessage(UpdateServiceHandler.MSG_UPDATE_ALL_STOP);
                                } else {
                                    Log.d(logTag, "updateInfo.getCommand() is " + updateData.getCommand());
                                    // On a mobile network command 2 shows the forced-update toast
                                    // and stops; any other non-zero command, or command 2 on
                                    // another network, opens the dialog.
                                    if (NetworkHelper.isMobileNetwork(appContext) && 2 == updateData.getCommand()) {
                                        handler.sendEmptyMessage(UpdateServiceHandler.MSG_NEED_UPDATE_IMMEDIATELY);
                                        handler.sendEmptyMessage(UpdateServiceHandler.MSG_UPDATE_ALL_STOP);
                                    } else {
                                        // Each start has its own worker thread, and the lock keeps
                                        // the field write together with the launch that reads it.
                                        synchronized (UpdateService.this) {
                                            UpdateService.this.updateData = updateData;
                                            // No stop message is sent on this path, so the service
                                            // remains started.
                                            launchUpdateDialog();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.start();
        return Service.START_NOT_STICKY;
    }

    /**
     * 获取版本信息
     */
    private void initDeviceInfo() {
        packageName = getPackageName();
        versionName = getVersionName();
        deviceType = getDeviceType();
        model = getModel();
        resolution = getResolution();
        deviceId = DeviceIdUtils.readDeviceId(this);
    }

    private byte[] fetchUpdateInfo() {
        byte[] updateInfo = null;

        // Without an available network the method returns null at once.
        if (isNetworkAvailable()) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("package", packageName);
            paramsMap.put("version", versionName);
            paramsMap.put("type", deviceType);
            paramsMap.put("model", model);
            paramsMap.put("resolution", resolution);
            paramsMap.put("mac", deviceId);
            // Each value is URL-encoded through encodeParam, so spaces or symbols in the brand or
            // version cannot break the query.
            String url = "https://update.example/apk/api/v1/getUpgradeInfo?"
                    + "package=" + encodeParam(packageName)
                    + "&version=" + encodeParam(versionName)
                    + "&type=" + encodeParam(deviceType)
                    + "&model=" + encodeParam(model)
                    + "&resolution=" + encodeParam(resolution)
                    + "&mac=" + encodeParam(deviceId);
            Log.e("update message url",url+"");

            HttpGet httpGet = new HttpGet(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // Sets a 20-second connection timeout on this client.
                httpClient.getParams().setIntParameter(
                        "http.connection.timeout", 20*1000);
                HttpResponse httpResponse = httpClient.execute(httpGet);

                if (httpResponse != null) {
                    int responseCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    if (responseCode == HttpStatus.SC_OK) {
                        HttpEntity entity = httpResponse.getEntity();
                        // The length is -1 when the server gives none, which falls through to the
                        // buffered branch below.
                        int length = (int) entity.getContentLength();
                        InputStream is = entity.getContent();
                        if (length > 0) {
                            updateInfo = new byte[length];
                            int off = 0;
                            int n;
                            // Reads until the declared length is filled or the stream ends; if the
                            // stream ends early, the remaining bytes of the array stay zero.
                            while (off < length && (n = is.read(updateInfo, off, length - off)) != -1) {
                                off += n;
                            }
                            is.close();
                        } else {
                            // With an unknown length, the body is copied in 1024-byte chunks into
                            // a growable buffer until the end of the stream.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
                            int ch = 0;
                            byte []buf = new byte[1024];
                            while ((ch = is.read(buf, 0, buf.length)) != -1) {
                                baos.write(buf, 0, ch);
                            }

                            baos.flush();
                            is.close();
                            updateInfo = baos.toByteArray();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager in finally releases the connection whether
                // the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }

            Log.d(logTag, "update info data is " + updateInfo);
        }
        return updateInfo;
    }

    private static String encodeParam(String value) {
        // A null value becomes the literal text null rather than an empty parameter, e.g. a
        // missing versionName sends version=null.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the unencoded value if the charset is rejected.
            return value;
        }
    }

    private UpdateData parseJson(byte[] data) {
        UpdateData updateInfo = null;
        try {
            String fetchedString = new String(data, "utf-8");
            JSONTokener jsonTokener = new JSONTokener(fetchedString);
            // nextValue gives a JSONObject only for text starting with a brace; anything else
            // fails the cast, and the catch leaves the result null.
            JSONObject spec = (JSONObject) jsonTokener.nextValue();
            // The object exists before the keys are read, so a missing key throws after creation
            // and a partly filled object is returned; e.g. {"update":1} yields command 1 with no
            // URL, which then fails the .apk check.
            updateInfo = new UpdateData();
            updateInfo.setCommand(spec.getInt("update"));
            updateInfo.setVersion(spec.getString("version"));
            updateInfo.setNote(spec.getString("note"));
            updateInfo.setUrl(spec.getString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

    private UpdateData parseXml(byte[] data) {
        UpdateData update = null;
        InputStream in = new ByteArrayInputStream(data);

        try {
            new String(data, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(in, "utf-8");
            int eventType = xmlPullParser.getEventType();
            // Walks every parser event until the end of the document; only start tags are acted
            // on.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        name = name.toLowerCase();
                        // Tag names are lower-cased first, so Update and update match alike; the
                        // apkupgraderesponse element creates the result, and each other tag's text
                        // is read with nextText and trimmed.
                        if (name.equals("apkupgraderesponse")) {
                            update = new UpdateData();
                        } else {
                            String string = xmlPullParser.nextText();
                            if (string != null) {
                                string = string.trim();
                                if (name.equals("update")) {
                                    // A child tag seen before apkupgraderesponse, or a non-numeric
                                    // update value, throws, and the catch then returns null.
                                    update.setCommand(Integer.parseInt(string));
                                } else if (name.equals("version")) {
                                    update.setVersion(string);
                                } else if (name.equals("note")) {
                                    update.setNote(string);
                                } else if (name.equals("url")) {
                                    update.setUrl(string);
                                }
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any parse failure discards a partly filled object, so callers see either a full
            // parse or null.
            update = null;
            e.printStackTrace();
        }

        return update;
    }

    private void launchUpdateDialog() {
        Intent updateDialog = new Intent(this, UpdateDialogActivity.class);
        updateDialog.putExtra("url", updateData.getUrl());
        updateDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(updateDialog);
    }

    private String getVersionName() {
        // Stays null when the lookup fails, and encodeParam then sends the text null.
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  versionName;
    }

    private String getDeviceType() {
        String type = "";
        // Below API 11 the type is phone, and from API 11 up to 13 it is pad; from API 14 a
        // readable device id means phone, otherwise the screen diagonal decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            type = "phone";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            type = "pad";
        } else {
            String deviceId = DeviceIdUtils.readDeviceId(this);
            if (null != deviceId) {
                type = "phone";
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);
                // The diagonal in inches is the pixel diagonal over density times 160; e.g.
                // 1080x1920 at density 3.0 gives about 2203 / 480 ≈ 4.6, so phone. Up to 6.5
                // inches is phone, up to 12 is pad, and anything larger is tv.
                double screenInches = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2)) / (dm.density * 160);
                if (screenInches <= 6.5) {
                    type = "phone";
                } else if (screenInches <= 12) {
                    type = "pad";
                } else {
                    type = "tv";
                }
            }
        }
        return type;
    }

    private String getModel()
    {
        return Build.BRAND;
    }

    private String getResolution() {
        String resolution = null;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Width and height of the default display in pixels, e.g. 1080x1920.
        resolution = dm.widthPixels + "x" + dm.heightPixels;
        return resolution;
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }else {
            return false;
        }
    }

    /**
     * Inner (non-static) so it can call the service's stopSelf; it runs on the shared
     * handlerThread, so toasts and stopSelf happen off the main thread in the order the worker
     * posts them.
     */
    class UpdateServiceHandler extends Handler {
        public static final int MSG_NEED_UPDATE_IMMEDIATELY = 2;
        public static final int MSG_UPDATE_ALL_STOP = 3;
        public static final int MSG_SERVER_ERROR = 4;
        public static final int GET_UPDATE_SUMMARY_FAIL = 5;
        public static final int GET_UPDATE_SUMMARY = 6;
        public static final int MSG_NO_UPDATE = 0;

        public UpdateServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
                    Log.e("youbinMessage", msg.getData().toString() + "");
                    switch (msg.what) {
                        case MSG_NO_UPDATE:
                            if (!isSilent) {
                                Toast.makeText(appContext, R.string.update_last_version, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case MSG_NEED_UPDATE_IMMEDIATELY:
                            // Shown even when isSilent is true.
                            Toast.makeText(appContext, R.string.update_force_toast, Toast.LENGTH_LONG).show();
                            break;
                        case MSG_UPDATE_ALL_STOP:
                            stopSelf();
                            break;
                        case MSG_SERVER_ERROR:
                            if (!isSilent) {
                                Toast.makeText(appContext, R.string.update_fail_server, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case GET_UPDATE_SUMMARY_FAIL:
                            if (!isSilent) {
                                Toast.makeText(appContext, R.string.update_fail_client, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case GET_UPDATE_SUMMARY:
                            if (!isSilent) {
                                Toast.makeText(appContext, R.string.update_check_now, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
            super.handleMessage(msg);
        }
    }
}
