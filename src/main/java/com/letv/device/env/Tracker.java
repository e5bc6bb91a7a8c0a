/*
 * Process-wide tracker that owns the configuration cache, the device environment and a
 * message-processing worker thread, and routes app and event reports to that thread. Whichever of
 * getInstance or initWith runs first creates the singleton, and its constructor starts the worker.
 * attachContext then fills the cache and store from a Context and posts a start-up message. Each
 * report rejects oversized objects, builds a protobuf request, wraps it with the cache's ext value
 * and posts it on the worker handler. If that fails, it falls back to a second message form or to
 * a local save.
 */
package com.letv.device.env;

import android.content.Context;
import android.util.Log;

import com.letv.analytics.constants.DeviceType;
import com.letv.analytics.constants.Endpoint;
import com.letv.analytics.constants.LogType;
import com.letv.analytics.constants.Region;
import com.letv.device.log.Logger;
import com.letv.tracker.exception.TrackerException;
import com.letv.tracker.msg.proto.AppProto;
import com.letv.tracker.msg.proto.EventProto;
import com.letv.tracker.msg.request.AppRequest;
import com.letv.tracker.msg.request.EventRequest;
import com.letv.tracker.msg.request.Request;
import com.letv.tracker.util.SystemInfo;

import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    /**
     * @return the deviceType
     */
    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    private String label = "";
    private DeviceType deviceType;
    /**
     * Region in use; the two-argument constructor may replace NONE with a region derived from the
     * build id.
     */
    private Region area;
    private Endpoint operator;
    /**
     * False until the first reportApp or reportEvent, which then flushes the store and schedules
     * the configuration fetch before sending its own request.
     */
    private boolean initialized = false;
    private static volatile Tracker instance;
    private Configuration2 cache;
    private DeviceEnvironment store;
    private MessageProcessor worker;
    /**
     * Reports keyed by app key and filled only through the synchronized getOrCreateApp, so one key
     * maps to one AppReport.
     */
    private Map<String, AppReport> apps = new TreeMap<String, AppReport>();

    public Region getArea() {
        return this.area;
    }

    /**
     * Defaults to a common phone in the CN region; no build-id lookup runs on this path.
     */
    private Tracker() {
        this.deviceType = DeviceType.PHONE_COMMON;
        this.area = Region.CN;
        Region.initDomains();
        this.cache = new Configuration2();
        Log.i("AgnesTracker_Agnes", "agens ctor no parameters,hwtype:" + this.deviceType.getLabel() + ",area:" + this.area.getCode());
        this.store = new DeviceEnvironment();
        this.worker = new MessageProcessor();
        this.worker.start();
    }

    /**
     * Unlike the no-argument constructor, this one derives the region from the build id when NONE
     * is passed.
     */
    private Tracker(DeviceType deviceType, Region area) {
        this.deviceType = deviceType;
        this.area = area;
        Region.initDomains();
        this.cache = new Configuration2();
        Log.i("AgnesTracker_Agnes", "agnes ctor,hwtype:" + deviceType.getLabel() + ",area:" + area.getCode());
        this.store = new DeviceEnvironment();
        this.worker = new MessageProcessor();
        this.worker.start();
        if (area == Region.NONE) {
            // derive the region from the first three characters of the build id
            Map buildinfo = SystemInfo.getSystemProperties();
            String buildversion = (String) buildinfo.get("ro.build.id");
            // The id must have more than three characters, so a three-character id is ignored and
            // the area stays NONE.
            if (buildversion != null && !buildversion.isEmpty() && buildversion.length() > 3) {
                Log.i("AgnesTracker_Agnes", "agnes ctor,buildversion:" + buildversion);
                char[] chars = buildversion.substring(0, 3).toCharArray();
                // The third character must be 'X', and the first two are matched against fixed
                // letter sets for CN, US, IN, HK and RU, tested in that order. For example
                // "DJX..." gives CN and "DWX..." gives IN, while a prefix found in no set leaves
                // the area at NONE.
                if ((chars[2] == 'X' && ((chars[0] == 'A' && chars[1] >= 'A' && chars[1] <= 'C') || ((chars[0] == 'B' && chars[1] >= 'A' && chars[1] <= 'E') || ((chars[0] == 'C' && chars[1] >= 'A' && chars[1] <= 'E') || ((chars[0] == 'D' && ((chars[1] >= 'A' && chars[1] <= 'C') || chars[1] == 'J' || chars[1] == 'K' || (chars[1] >= 'X' && chars[1] <= 'Z'))) || ((chars[0] == 'E' && chars[1] >= 'A' && chars[1] <= 'E') || ((chars[0] == 'F' && (chars[1] == 'A' || (chars[1] >= 'C' && chars[1] <= 'E') || (chars[1] >= 'W' && chars[1] <= 'Z'))) || ((chars[0] == 'G' && (chars[1] == 'A' || (chars[1] >= 'C' && chars[1] <= 'E') || (chars[1] >= 'X' && chars[1] <= 'Z'))) || ((chars[0] == 'H' && ((chars[1] >= 'A' && chars[1] <= 'C') || chars[1] == 'E' || chars[1] == 'F')) || ((chars[0] == 'I' && ((chars[1] >= 'A' && chars[1] <= 'C') || chars[1] == 'E' || chars[1] == 'J' || chars[1] == 'K')) || ((chars[0] == 'J' && (chars[1] == 'C' || chars[1] == 'E')) || ((chars[0] == 'K' && ((chars[1] >= 'A' && chars[1] <= 'D') || chars[1] == 'G' || (chars[1] >= 'J' && chars[1] <= 'L'))) || ((chars[0] == 'M' && ((chars[1] >= 'A' && chars[1] <= 'C') || chars[1] == 'E')) || ((chars[0] == 'W' && chars[1] >= 'A' && chars[1] <= 'D') || ((chars[0] == 'Y' && (chars[1] == 'A' || chars[1] == 'B')) || (chars[0] == 'Z' && ((chars[1] >= 'A' && chars[1] <= 'I') || chars[1] == 'L' || chars[1] == 'O')))))))))))))))))) {
                    this.area = Region.CN;
                } else if ((chars[2] == 'X' && ((chars[0] == 'B' && chars[1] == 'G') || ((chars[0] == 'C' && chars[1] == 'G') || ((chars[0] == 'F' && chars[1] >= 'H' && chars[1] <= 'J') || ((chars[0] == 'G' && chars[1] == 'F') || ((chars[0] == 'I' && (chars[1] == 'F' || chars[1] == 'L')) || ((chars[0] == 'J' && chars[1] == 'F') || ((chars[0] == 'M' && (chars[1] == 'G' || chars[1] == 'H')) || ((chars[0] == 'W' && chars[1] == 'E') || (chars[0] == 'Z' && (chars[1] == 'J' || chars[1] == 'M' || chars[1] == 'K' || chars[1] == 'N')))))))))))) {
                    this.area = Region.US;
                } else if ((chars[2] == 'X' && ((chars[0] == 'C' && chars[1] == 'H') || ((chars[0] == 'D' && chars[1] == 'W') || ((chars[0] == 'F' && chars[1] == 'G') || ((chars[0] == 'G' && chars[1] == 'G') || ((chars[0] == 'I' && chars[1] == 'I') || ((chars[0] == 'J' && chars[1] == 'H') || ((chars[0] == 'K' && (chars[1] == 'E' || chars[1] == 'M')) || ((chars[0] == 'M' && chars[1] == 'J') || (chars[0] == 'W' && chars[1] == 'F'))))))))))) {
                    this.area = Region.IN;
                } else if ((chars[2] == 'X' && ((chars[0] == 'C' && chars[1] == 'I') || ((chars[0] == 'D' && (chars[1] == 'H' || chars[1] == 'I')) || ((chars[0] == 'F' && chars[1] == 'F') || ((chars[0] == 'G' && chars[1] == 'H') || ((chars[0] == 'I' && chars[1] == 'H') || ((chars[0] == 'J' && chars[1] == 'I') || ((chars[0] == 'K' && (chars[1] == 'F' || chars[1] == 'N')) || ((chars[0] == 'M' && chars[1] == 'K') || (chars[0] == 'W' && chars[1] == 'G'))))))))))) {
                    this.area = Region.HK;
                } else if ((chars[2] == 'X' && ((chars[0] == 'W' && chars[1] == 'H') || ((chars[0] == 'I' && (chars[1] == 'M' || chars[1] == 'G')) || ((chars[0] == 'F' && chars[1] == 'K') || ((chars[0] == 'J' && chars[1] == 'G') || (chars[0] == 'M' && chars[1] == 'I'))))))) {
                    this.area = Region.RU;
                }
            }
            Log.i("AgnesTracker_Agnes", "agnes ctor area:" + this.area.getCode());
        }
    }

    public Endpoint getOperator() {
        return this.operator;
    }

    public Configuration2 getCache() {
        return this.cache;
    }

    public DeviceEnvironment getStore() {
        return this.store;
    }

    /**
     * The worker thread. Either constructor has already started it; start() again only waits until
     * it takes messages.
     */
    public Thread getScheduler() {
        return this.worker;
    }

    /**
     * True whenever the store reports any network connection; send condition 0 uses this directly.
     */
    public boolean canPersist() {
        return this.store.getNetworkInfo().isConnected();
    }

    /**
     * Send condition 0 allows any connection, 1 requires Wi-Fi or Ethernet, and every other value
     * blocks sending.
     */
    public boolean isReadyToSend() {
        int sendCondition = this.store.getSendCondition();
        if (sendCondition == 0) {
            return canPersist();
        }
        if (sendCondition != 1) {
            return false;
        }
        if (this.store.getNetworkInfo().isWifi() || this.store.getNetworkInfo().isEthernet()) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same send-condition rule as isReadyToSend.
     */
    public boolean isReadyToUpload() {
        int sendCondition = this.store.getSendCondition();
        if (sendCondition == 0) {
            return canPersist();
        }
        if (sendCondition != 1) {
            return false;
        }
        if (this.store.getNetworkInfo().isWifi() || this.store.getNetworkInfo().isEthernet()) {
            return true;
        }
        return false;
    }

    /**
     * Posts the store itself to the worker as a what-0 message. If posting throws
     * TrackerException, the store is marked as building and saved locally with argument 0 instead.
     */
    public void flush() {
        try {
            this.worker.handler.obtainMessage(0, 0, 0, this.store).sendToTarget();
        } catch (TrackerException e) {
            Logger.error("AgnesTracker_Agnes", "Env", "Failed to send msgque, save file : ", e);
            try {
                if (!this.store.isBuilding()) {
                    this.store.setBuilding(true);
                }
                this.store.saveToLocal(0);
            } catch (TrackerException ex) {
                Logger.error("AgnesTracker_Agnes", "Env", "Failed to record message to file : ", ex);
            }
        }
    }

    /**
     * Maps a queue type to a handler message whose what equals the type. -2 succeeds without
     * posting, and -1 or any value outside -2..2 fails. For 0, 1 or 2, msg is posted and the
     * result is false only if posting throws.
     */
    private boolean dispatchToQueue(int type, int ext, Request msg) {
        boolean ret = true;
        if (type == -2) {
            return true;
        } else if (type == -1) {
            return false;
        } else {
            if (type == 0) {
                try {
                    this.worker.handler.obtainMessage(0, 0, 0, msg).sendToTarget();
                } catch (Exception e) {
                    Logger.error("AgnesTracker_Agnes", "HighMsg", "Failed to send msgque, save file : ", e);
                    ret = false;
                }
            } else if (type == 1) {
                try {
                    if (this.worker == null) {
                        Logger.warn("AgnesTracker_Agnes", "", "procTr is null");
                    }
                    this.worker.handler.obtainMessage(1, 0, 0, msg).sendToTarget();
                } catch (Exception e) {
                    Logger.error("AgnesTracker_Agnes", "MediumQueue", "Failed to send msgque, save file : ", e);
                    ret = false;
                }
            } else if (type == 2) {
                try {
                    this.worker.handler.obtainMessage(2, 0, 0, msg).sendToTarget();
                } catch (Exception e) {
                    Logger.error("AgnesTracker_Agnes", "LowQueue", "Failed to send msgque, save file : ", e);
                    ret = false;
                }
            } else {
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Double-checked locking on the volatile instance. If initWith ran first, its device type and
     * region are kept; if this runs first, a later initWith returns this default instance and its
     * arguments have no effect.
     */
    public static Tracker getInstance() {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    /**
     * Same locking as getInstance; type and region take effect only if no instance exists yet.
     */
    public static Tracker initWith(DeviceType type, Region region) {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker(type, region);
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once when both area and operator are null. Otherwise the canonical files and
     * cache directory paths go to the cache as app key and user id, the store is initialised, and
     * a what-0, arg1-3 message is posted. Any exception, such as an IOException from a path
     * lookup, skips the remaining steps.
     */
    public void attachContext(Context ctx) {
        if (this.area == null && this.operator == null) {
            Log.i("AgnesTracker_Agnes", "error,setContext:not pass area/operator when create agnes exit");
            return;
        }
        try {
            this.cache.setAppKey(ctx.getFilesDir().getCanonicalPath());
            this.cache.setUserId(ctx.getCacheDir().getCanonicalPath());
            this.cache.loadExtInfo(ctx);
            this.store.initialize(ctx);
            this.worker.handler.obtainMessage(0, 3, 0, null).sendToTarget();
            Log.i("AgnesTracker_Agnes", "setContext:" + ctx.getFilesDir().getCanonicalPath());
        } catch (Exception e) {
            Log.e("AgnesTracker_Agnes", "setContext error:" + e.getMessage());
        }
    }

    /**
     * Repeated calls with the same key return the same AppReport, so actions and extras added
     * between reports accumulate in it.
     */
    public synchronized AppReport getOrCreateApp(String appKey) {
        AppReport app;
        if (this.apps.containsKey(appKey)) {
            app = this.apps.get(appKey);
        } else {
            app = new AppReport(appKey);
            this.apps.put(appKey, app);
        }
        return app;
    }

    public void reportApp(AppReport rpt) {
        if (this.area == null && this.operator == null) {
            Logger.warn("AgnesTracker_Agnes", "", "error,report app:not pass area/oprator when create agnes exit");
            return;
        }
        // The first report posts the store through flush ahead of its own request, then starts the
        // scheduled configuration fetch.
        if (!this.initialized) {
            flush();
            this.initialized = true;
            this.cache.scheduleFetch();
        }
        if (rpt != null) {
            this.store.refreshImeiInfo();
            int slzSize = rpt.getSerializedSize();
            int maxlen = AppReport.getMaxSize();
            // With getMaxSize at 4096, a report that serializes to 5000 bytes is dropped here
            // before buildRequest runs, so its pending state stays in the AppReport for a later
            // call.
            if (slzSize > maxlen) {
                Logger.warn("AgnesTracker_Agnes", "", "report app err slz_size:" + slzSize + ",over maxlen:" + maxlen);
                return;
            }
            // A null request means there was nothing to send or building failed, and nothing is
            // posted.
            AppProto.AppRequest req = rpt.buildRequest();
            if (req != null) {
                int ext = this.cache.getExt();
                AppRequest msgApp = new AppRequest(ext, req);
                // The primary path posts a what-1 message. If that fails, the same request is
                // posted again with arg1 set to 1 and the log type ordinal in arg2, or is saved
                // locally with argument 1 when the handler is null.
                if (!dispatchToQueue(1, ext, msgApp)) {
                    if (this.worker.handler != null) {
                        try {
                            this.worker.handler.obtainMessage(1, 1, LogType.App.ordinal(), msgApp).sendToTarget();
                        } catch (Exception e) {
                            Logger.error("AgnesTracker_Agnes", "App", "Failed to record message to file : " + req.getAppKey() + "," + e.getMessage());
                        }
                    } else {
                        msgApp.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Same flow as reportApp, applied to an Event with Event's own size limit and the Event log
     * type.
     */
    public void reportEvent(Event ev) {
        if (this.area == null && this.operator == null) {
            Log.i("AgnesTracker_Agnes", "error,report event:not pass area/operator when create agnes exit");
            return;
        }
        if (!this.initialized) {
            flush();
            this.initialized = true;
            this.cache.scheduleFetch();
        }
        if (ev != null) {
            this.store.refreshImeiInfo();
            int slzSize = ev.getSerializedSize();
            int maxlen = Event.getMaxSize();
            if (slzSize > maxlen) {
                Logger.warn("AgnesTracker_Agnes", "", "report event err slz_size:" + slzSize + ",over maxlen:" + maxlen);
                return;
            }
            EventProto.EventRequest req = ev.buildRequest();
            if (req != null) {
                int ext = this.cache.getExt();
                EventRequest msgEv = new EventRequest(ext, req);
                if (!dispatchToQueue(1, ext, msgEv)) {
                    if (this.worker.handler != null) {
                        try {
                            this.worker.handler.obtainMessage(1, 1, LogType.Event.ordinal(), msgEv).sendToTarget();
                        } catch (Exception e) {
                            Logger.error("AgnesTracker_Agnes", "Widget", "Failed to record message to file : " + req.getEventId() + e.getMessage());
                        }
                    } else {
                        msgEv.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Posts a what-0, arg1-2 message with no payload to the worker; failures are only logged.
     */
    public void sendSnapshot() {
        try {
            this.worker.handler.obtainMessage(0, 2, 0, null).sendToTarget();
        } catch (Exception e) {
            Logger.error("AgnesTracker_Agnes", "sendMessage", "sendMessage error:" + e.getMessage());
        }
    }

    /**
     * A type that is both phone and TV reports "phone" because the phone check comes first, and a
     * type that is neither gives an empty string.
     */
    public String getDeviceKind() {
        String kind = "";
        if (this.deviceType.isPhone()) {
            return "phone";
        }
        if (this.deviceType.isTv()) {
            return "TV";
        }
        return kind;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        // A null label is replaced by an empty string and stored, so callers never receive null.
        if (label == null) {
            label = "";
        }
        return label;
    }

}
