/*
 * Accumulates report data for one app key and turns it into a protobuf AppRequest. The constructor
 * fixes the key, a random run id and the start time. Event and Session objects built here share
 * that key, run id and version payload. buildRequest drains everything changed since its last call
 * into one request, clearing the pending flags, actions and extras as it copies them.
 * Tracker.reportApp checks getSerializedSize against getMaxSize before it calls buildRequest.
 */
package com.letv.device.env;

import android.util.Log;

import com.letv.analytics.constants.AppStore;
import com.letv.analytics.constants.EventAction;
import com.letv.analytics.constants.ModuleName;
import com.letv.analytics.constants.SupportedApp;
import com.letv.tracker.payload.EventRecord;
import com.letv.tracker.payload.VersionInfo;
import com.letv.device.log.Logger;
import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.AppProto.AppRequest;
import com.letv.tracker.msg.proto.CommonProto.Common.Property;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppReport implements Serializable {
    public VersionInfo getPayload() {
        return this.payload;
    }

    private String appKey;
    private String runId;
    private long startTime;
    private int pending = 0;
    private VersionInfo payload;
    private AppStore appInfo;
    private String packageName;
    /**
     * Flags telling buildRequest to copy packageName or appInfo into the next request;
     * buildRequest resets each one after copying it.
     */
    private boolean nameChanged = false;
    private boolean infoChanged = false;
    /**
     * Pending properties and actions; buildRequest empties both after adding them, so each entry
     * goes into at most one request.
     */
    private Map<String, String> extras = new HashMap<>();
    private List<EventRecord> actions = new ArrayList<>();

    /**
     * Upper bound in bytes on the Java-serialized size of a report, checked by Tracker.reportApp;
     * a larger report is dropped there.
     */
    public static int getMaxSize() {
        return 4096;
    }

    AppReport(String key) {
        this.payload = new VersionInfo();
        // A key that is a known package or module name is kept but prefixed, so a key "x" that
        // counts as a known package becomes "ERR:x".
        if (SupportedApp.isKnownPackage(key) || ModuleName.isKnownModule(key)) {
            this.appKey = "ERR:" + key;
        } else {
            this.appKey = key;
        }
        // UUID text is 36 characters with four dashes; stripping them leaves a 32-character hex
        // run id, which every request carries as the app_run_id property.
        this.runId = UUID.randomUUID().toString().replace("-", "");
        this.startTime = System.currentTimeMillis();
    }

    public String describeInfo() {
        return this.appInfo.toString();
    }

    /**
     * Queues a "run" action, which stays in the report until the next buildRequest.
     */
    public void addRunAction() {
        EventRecord ev = new EventRecord("run");
        this.actions.add(ev);
    }

    public Event createEvent(EventAction action) {
        return new Event(this.appKey, this.runId, this.payload, action);
    }

    public Session createCustomReport(String ty) {
        return new Session(this.appKey, this.runId, this.payload, ty);
    }

    /**
     * Measures the report by writing the whole object, pending actions and extras included,
     * through Java serialization into memory. Any failure yields 0, which passes the size check in
     * Tracker.reportApp.
     */
    public int getSerializedSize() {
        int size = 0;
        ByteArrayOutputStream ba = null;
        ObjectOutputStream oo = null;
        try {
            ba = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(ba);
            oo.writeObject(this);
            oo.flush();
            size = ba.size();
        } catch (Exception e) {
            Log.e("AgnesTracker_App", "can't get app size", e);
            size = 0;
        } finally {
            try {
                if (ba != null) {
                    ba.close();
                }
                if (oo != null) {
                    oo.close();
                }
            } catch (Exception ex) {
                Log.e("AgnesTracker_App", "close output stream err", ex);
            }
        }
        return size;
    }

    /**
     * Returns null when the payload is invalid and nothing was pending. On an exception it returns
     * the request built before the failure, which is null unless build already succeeded.
     */
    public AppRequest buildRequest() {
        boolean modified = false;
        AppRequest request = null;
        try {
            AppRequest.Builder args = AppRequest.newBuilder();
            if (this.nameChanged) {
                args.setPackageName(this.packageName);
                this.nameChanged = false;
                modified = true;
            }
            if (this.infoChanged) {
                args.setAppStore(describeInfo());
                this.infoChanged = false;
                modified = true;
            }
            if (!this.actions.isEmpty()) {
                for (EventRecord ev : this.actions) {
                    args.addAction(MessageHelper.toAction(ev));
                }
                this.actions.clear();
                modified = true;
            }
            if (!this.extras.isEmpty()) {
                for (Map.Entry<String, String> ex : this.extras.entrySet()) {
                    Property.Builder prop = Property.newBuilder();
                    prop.setKey(ex.getKey());
                    prop.setValue(ex.getValue());
                    args.addProperty(prop);
                }
                this.extras.clear();
                modified = true;
            }
            // By now modified is true if any of the four pending groups was copied; if none was
            // and the payload is also invalid, there is nothing worth sending.
            if (!this.payload.isValid() && !modified) {
                Logger.warn("AgnesTracker_App", "", "app:" + this.appKey + ",empty message");
                return null;
            }
            if (this.payload.isValid()) {
                args.setVersion(MessageHelper.toVersion(this.payload));
            }
            // Start time, app key, the run id property, SDK version and device kind are added to
            // every request, whether or not anything else changed.
            args.setStartTime(this.startTime);
            args.setAppKey(this.appKey);
            Property.Builder runIdProp = Property.newBuilder();
            runIdProp.setKey("app_run_id");
            runIdProp.setValue(this.runId);
            args.addProperty(runIdProp);
            String v = MessageHelper.getSdkVersion();
            String kind = Tracker.getInstance().getDeviceKind();
            args.setSdkVersion(v);
            args.setDeviceKind(kind);
            request = args.build();
            return MessageHelper.finish(request, false);
        } catch (Exception ex2) {
            Logger.error("AgnesTracker_App", "", "failed to build app request", ex2);
            return request;
        }
    }
}
