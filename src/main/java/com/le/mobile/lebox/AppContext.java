/*
 * Holds the process Application in a static field and starts the shared services in init: context
 * provider, image loader, HTTP library, HTTP global settings, a stored QR id, then the heartbeat.
 * getApplication falls back to the Application held by HeartbeatManager when init has not stored
 * one.
 */
package com.le.mobile.lebox;

import android.app.Application;
import android.content.res.Resources;

import com.le.mobile.lebox.config.AppConfig;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;
import com.letv.mobile.http.HttpGlobalConfig;
import com.letv.mobile.http.utils.ContextProvider;
import com.letv.mobile.http.utils.StringUtils;
import com.letv.mobile.letvhttplib.HttpLibApp;

import java.util.UUID;

public class AppContext {
    /**
     * Static, so it is shared by every caller; set by init or filled in lazily by getApplication.
     */
    private static Application application;
    private static AppContext instance = null;

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * The static field is set before the image loader reads it, and the HTTP globals are
     * configured inside ensureQrCodeId before the heartbeat starts.
     */
    public void init(Application application) {
        AppContext.application = application;
        ContextProvider.init(application);
        ImageLoader.getInstance().init(AppContext.application);
        HttpLibApp.initCreate(application);
        ensureQrCodeId(AppConfig.getDeviceId());
        HeartbeatManager.getInstance();
        HeartbeatManager.getInstance().start(application);
    }

    /**
     * Creates a random UUID only when QrCodeSettings holds no id, so later calls keep the existing
     * one.
     */
    protected void ensureQrCodeId(String deviceId) {
        initGlobalConfig();
        if (StringUtils.equalsNull(QrCodeSettings.getQrCodeId())) {
            QrCodeSettings.setQrCodeId(UUID.randomUUID().toString());
        }
    }

    private static void initGlobalConfig() {
        LogUtils.info("HostApplication", "HostApplication initGlobalConfig()");
        HttpGlobalConfig.init(AppConfig.getAppId(), AppConfig.getAppKey(), AppConfig.getChannel(), AppConfig.getVersion(), AppConfig.getSecret(), AppConfig.getMarket(), AppConfig.getDeviceType(), AppConfig.getBrand());
    }

    public static Application getApplication() {
        if (application == null && HeartbeatManager.getInstance().getApplication() != null) {
            application = HeartbeatManager.getInstance().getApplication();
        }
        return application;
    }

    /**
     * Reads the static field directly, so calling this before any Application is stored throws
     * NullPointerException.
     */
    public Resources getResources() {
        return application.getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }
}
