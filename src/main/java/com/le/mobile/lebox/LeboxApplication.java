/*
 * Starts the app-wide context and settings store, then listens for connectivity changes. Each time
 * a network is reported available it requests a welcome block as JSON, keeps its last entry, and
 * compares that entry with the values stored under the welcome_ keys. A changed entry triggers a
 * download of its image into the external cache under the MD5 of its URL, and a block that gives
 * no entry clears the stored values.
 */
package com.le.mobile.lebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.le.mobile.lebox.ui.follow.FollowData;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.utils.NetworkUtils;
import com.letv.mobile.letvhttplib.utils.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class LeboxApplication extends LitePalApplication {
    AppContext appContext;
    private ConfigStore prefs;
    private String welcomeImagesUrl;
    private String welcomePid;
    private String welcomeSkipUrl;
    /**
     * One callback shared by every fetch; errors are dropped, leaving the stored welcome values as
     * they were.
     */
    private StringCallback blockCallback = new StringCallback() {
        @Override
        public void onResponse(Object response) {
            parseResponse((String) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        // data stays null when code is not 200, msg is not ok, the array is empty or parsing fails
        // first; if parsing fails on a later entry, the previous complete entry is still applied.
        public void parseResponse(String response) {
            FollowData data = null;
            try {
                JSONObject result = new JSONObject(response);
                String code = result.getString("code");
                String msg = result.getString("msg");
                if (code.equals("200") && msg.equals("ok")) {
                    JSONObject jsonObject = result.getJSONObject("data");
                    JSONArray array = jsonObject.getJSONArray("blockContent");
                    System.out.println("array.length() === " + array.length());
                    // Only the last entry of the block is kept, and only once all its fields are read
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String pid = obj.getString("content");
                        String pic1 = obj.getString("pic1");
                        String skipUrl = obj.getString("skipUrl");
                        data = new FollowData<>();
                        // content goes into name, pic1 into picUrl and skipUrl into type;
                        // applyWelcomeBlock reads them back from those same fields.
                        data.setName(pid);
                        data.setPicUrl(pic1);
                        data.setType(skipUrl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            applyWelcomeBlock(data);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = AppContext.getInstance();
        this.appContext.init(this);
        // Set before the receiver is registered, since a broadcast leads to applyWelcomeBlock,
        // which reads prefs.
        this.prefs = ConfigStore.getInstance(this);
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each connectivity broadcast that finds a network available starts a new block fetch.
        registerReceiver(connectivityReceiver, connectionFilter);
    }

    private void fetchWelcomeBlock() {
        OkHttpUtils.get().url("https://static.api.portal.example/blockNew/get?id=8008").build().execute(this.blockCallback);
    }

    private void applyWelcomeBlock(FollowData data) {
        if (data != null) {
            String url = data.getPicUrl();
            String pid = data.getName();
            String skipUrl = data.getType();
            // The file is named by the MD5 of its URL, so the same URL always maps to the same
            // file in this directory.
            String imgPath = getApplicationContext().getExternalCacheDir().getPath() + "/";
            this.welcomeImagesUrl = this.prefs.getString("welcome_images_url", "");
            this.welcomePid = this.prefs.getString("welcome_pid", "");
            this.welcomeSkipUrl = this.prefs.getString("welcome_skip_url", "");
            // Download the welcome image again only when the stored block differs
            if (!this.welcomeImagesUrl.equalsIgnoreCase(url) || !this.welcomePid.equalsIgnoreCase(pid) || !this.welcomeSkipUrl.equalsIgnoreCase(skipUrl)) {
                this.prefs.putString("welcome_pid", pid);
                this.prefs.putString("welcome_skip_url", skipUrl);
                // pid and skipUrl are stored before the download but the image URL only after it
                // succeeds, so a failed download leaves the URL different and the next fetch tries
                // again.
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(imgPath, MD5.toMd5(url)) {
                    @Override
                    public void inProgress(float progress) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        saveWelcomeImage((File) response);
                    }

                    public void saveWelcomeImage(File response) {
                        LeboxApplication.this.prefs.putString("welcome_images_url", url);
                    }
                });
            }
        } else {
            // With every key emptied, the next block with any non-empty field counts as changed
            // and is downloaded.
            this.prefs.putString("welcome_images_url", "");
            this.prefs.putString("welcome_pid", "");
            this.prefs.putString("welcome_skip_url", "");
        }
    }

    /**
     * An inner class, so it can call fetchWelcomeBlock on the enclosing application.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no network available does nothing.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && NetworkUtils.isNetworkAvailable(context)) {
                LeboxApplication.this.fetchWelcomeBlock();
            }
        }
    }
}
