/*
 * Sends usage analytics to the Letv tracker SDK through one lazily built singleton whose
 * constructor sets up the SDK, registers the app under "Lehe", starts the SDK scheduler and
 * reports the app once. The static sdk and tracker fields are filled only by that constructor, so
 * every public method relies on getInstance() having run first. Page start and end events are
 * paired through a per-page uuid map. Click, expose, upgrade and connect events are built here and
 * handed to addDeviceInfo, which attaches device fields and is where they are actually reported.
 */
package com.le.mobile.lebox.analytics;

import android.content.Context;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.NetworkUtils;
import com.letv.analytics.constants.DeviceType;
import com.letv.analytics.constants.EventAction;
import com.letv.analytics.constants.ParamKey;
import com.letv.analytics.constants.Region;
import com.letv.device.env.AppReport;
import com.letv.device.env.Event;
import com.letv.device.env.Tracker;
import com.letv.tracker.payload.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a reference to a
     * half-built reporter.
     */
    private static volatile StatisticsReporter instance;

    private static Tracker sdk;
    private static AppReport tracker;

    public Event currentEvent = null;

    /**
     * Holds one uuid per page name between onPageStart and onPageEnd; starting the same page twice
     * replaces the earlier uuid.
     */
    private final Map<String, String> pageUuids = new HashMap<>();

    private final Context context;

    /**
     * Steps run in order: init the SDK with the application context, fetch its instance, create
     * the app report, start the scheduler, stamp the version code, then report the app.
     */
    private StatisticsReporter(){
        context = AppContext.getApplication();
        Tracker.initWith(DeviceType.PHONE_COMMON, Region.CN).attachContext(context);
        sdk = Tracker.getInstance();

        tracker = sdk.getOrCreateApp("Lehe");
        VersionInfo version = tracker.getPayload();
        sdk.getScheduler().start();
        // The version code is turned into a string by concatenating it with an empty string, so 12
        // becomes "12".
        version.reset("" + NetworkUtils.getVersionCode(context));
        sdk.reportApp(tracker);
    }

    public static StatisticsReporter getInstance(){
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building a reporter.
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Re-stamps the current version code and records a run before reporting the app again, so the
     * report carries the latest version.
     */
    public void refresh() {
        tracker.getPayload().reset(""+NetworkUtils.getVersionCode(context));
        tracker.addRunAction();
        sdk.reportApp(tracker);
    }

    public void onPageStart(String pageName) {
        Event event = tracker.createEvent(EventAction.acStart);
        event.addParam("pageID", pageName);
        // The start timestamp makes the uuid, so a page "home" at 1000 ms gives "home-1000"
        // and its end reuses that uuid.
        String uuid = pageName + "-" + System.currentTimeMillis();
        pageUuids.put(pageName, uuid);
        event.addParam("page_uuid", uuid);
        sdk.reportEvent(event);
    }

    public void onPageEnd(String pageName) {
        Event event = tracker.createEvent(EventAction.acEnd);
        event.addParam("pageID", pageName);
        // Removing the entry consumes it, so a second end for the same page without a new start
        // falls back to a freshly made uuid that matches no start event.
        String uuid = pageUuids.remove(pageName);
        if (uuid == null) {
            uuid = pageName + "-" + System.currentTimeMillis();
        }
        event.addParam("page_uuid", uuid);
        sdk.reportEvent(event);
    }

    /**
     * Sends nothing unless a box is connected; addDeviceInfo does the reporting, so no reportEvent
     * call is needed here.
     */
    public void reportConnect() {
        if (AccountManager2.getInstance().isConnected()) {
            Event event = tracker.createEvent(EventAction.Connect);
            tracker.getPayload().reset(""+NetworkUtils.getVersionCode(context));
            addDeviceInfo(event);
        }
    }

    /**
     * Sends the event as well as filling it, so callers must not report it again. Any event
     * already built can be passed in.
     */
    public void addDeviceInfo(final Event currentEvent){
        currentEvent.addParam("DeviceName", QrCodeSettings.getDeviceName());
        currentEvent.addParam("HardwareCode",QrCodeSettings.getHardwareCode());
        currentEvent.addParam("WiFiMac",QrCodeSettings.getWifiMac());
        currentEvent.addParam("UserStatus", AccountManager2.getInstance().isAdmin() ? "admin":"visitor");
        // The cached OTA version is used only when both the bean and its current version are
        // non-null. The event is reported once VersionCode is in.
        if (AccountManager2.getInstance().getOtaVersion() !=null && AccountManager2.getInstance().getOtaVersion().getCurVersion() != null) {
            currentEvent.addParam("VersionCode", AccountManager2.getInstance().getOtaVersion().getCurVersion());
            sdk.reportEvent(currentEvent);
        } else
            // version not cached yet: ask the box, fill it in and report when the reply arrives
            ApiClient.getInstance().requestOtaVersion(new ApiClient.TaskCallback<OtaVersionBean>(){
                @Override
                public void onResult(int i, String s, String lebox_reply_status, OtaVersionBean content){
                    // Only the status string "0" counts as success; any other status still reports
                    // the event, with an empty VersionCode.
                    if("0".equals(lebox_reply_status)){
                        currentEvent.addParam("VersionCode", content.getCurVersion());
                    }else{
                        currentEvent.addParam("VersionCode","");
                    }
                    sdk.reportEvent(currentEvent);
                }
            },true);

    }

    /**
     * Page "3" is not one of the exempt pages, so this click is dropped while no box is connected.
     */
    public void reportClick3(){
        reportClick("3");
    }

    public void reportUpgrade(String from, String to,boolean result){
        if (AccountManager2.getInstance().isConnected()) {
            Event event = tracker.createEvent(EventAction.Upgrade);
            event.addParam(ParamKey.From,from);
            event.addParam(ParamKey.To,to);
            event.addParam(ParamKey.Content,"firmwork");
            // A successful upgrade is tagged "succ" and a failed one "fail".
            if(result)
                event.addParam("result","succ");
            else
                event.addParam("result","fail");
            addDeviceInfo(event);
        }
    }

    // pages 2.5 and 2.6 are reported even without a connected box
    private void reportClick(String pageID){
        // For example, "2.5" is reported with no box connected, while "1.1" is dropped in that
        // case.
        if (pageID.equals("2.5") || pageID.equals("2.6") || AccountManager2.getInstance().isConnected()) {
            Event event  = tracker.createCustomReport(pageID).build(EventAction.Click);
            addDeviceInfo(event);
        }
    }
    public void reportClick1_1(){
        reportClick("1.1");
    }

    public void reportClick1_2(){
        reportClick("1.2");
    }

    public void reportClick1_3(){
        reportClick("1.3");
    }

    public void reportClick1_4(){
        reportClick("1.4");
    }

    public void reportClick1_5(){
        reportClick("1.5");
    }

    public void reportClick1_6(){
        reportClick("1.6");
    }
    public void reportClick1_7(){
        reportClick("1.7");
    }

    public void reportClick1_8(){
        reportClick("1.8");
    }

    /**
     * Reports an expose action for page "2", only while a box is connected.
     */
    public void reportExpose(){
        if (AccountManager2.getInstance().isConnected()) {
            Event event  = tracker.createCustomReport("2").build(EventAction.Expose);
            addDeviceInfo(event);
        }
    }

    public void reportClick2_1(){
        reportClick("2.1");
    }

    public void reportClick2_2(){
        reportClick("2.2");
    }

    public void reportClick2_3(){
        reportClick("2.3");
    }

    public void reportClick2_4(){
        reportClick("2.4");
    }
    /**
     * The sub-pages 2.4.1 and 2.4.2 are not exempt and need a connected box, unlike 2.5 and 2.6.
     */
    public void reportClick2_4_1(){
        reportClick("2.4.1");
    }
    public void reportClick2_4_2(){
        reportClick("2.4.2");
    }

    public void reportClick2_5(){
        reportClick("2.5");
    }

    public void reportClick2_6(){
        reportClick("2.6");
    }



}
