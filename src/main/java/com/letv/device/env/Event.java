/*
 * Represents one tracked event: its name, a session id taken from the action, its creation time, a
 * run id, an optional app name, version and device, and string parameters. buildRequest copies
 * these into a protobuf EventRequest, adds app_version and app_run_id as properties, and then
 * empties the parameter map. getSerializedSize measures the whole object through Java
 * serialization, and getMaxSize gives a fixed limit of 4096.
 */
package com.letv.device.env;

import com.letv.analytics.constants.EventAction;
import com.letv.analytics.constants.Outcome;
import com.letv.analytics.constants.ParamKey;
import com.letv.tracker.payload.VersionInfo;
import com.letv.device.log.Logger;
import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.CommonProto;
import com.letv.tracker.msg.proto.EventProto.EventRequest;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Event implements Serializable {

    private String sessionId;
    private String category;
    private String eventName;
    private String appName;
    private VersionInfo appSource;
    private Outcome deviceInfo;
    private Map<String, String> params = new HashMap();
    private long timestamp;
    private int sendFlags = 0;
    private String runId;

    /**
     * A constant limit that the configuration cannot change.
     */
    public static int getMaxSize() {
        return 4096;
    }

    Event(String eventName, String runId, VersionInfo appSource, EventAction action) {
        this.eventName = eventName;
        this.appSource = appSource;
        // The session id comes from the action's name, not from any session object.
        this.sessionId = action.getActionName();
        this.timestamp = System.currentTimeMillis();

        this.runId = runId;
    }

    Event(String eventName, String runId, VersionInfo appSource, String appName, EventAction action)
    {
        this.eventName = eventName;
        this.appSource = appSource;
        this.appName = appName;
        this.sessionId = action.getActionName();
        this.timestamp = System.currentTimeMillis();

        this.runId = runId;
    }

    public String getAppVersion() {
        // Null when the version info is invalid, and buildRequest then adds no app_version
        // property.
        return this.appSource.isValid() ? this.appSource.toString() : null;
    }

    public String getDeviceId() {
        return this.deviceInfo != null ? this.deviceInfo.getCode() : null;
    }

    // keys that clash with a known ParamKey are stored with an "ERR:" prefix
    public void addParam(String key, String value) {
        // A null value is stored as an empty string, so this method never puts null into params.
        if (!ParamKey.isKnownKey(key))
            this.params.put(key, value == null ? "" : value);
        else
            this.params.put("ERR:" + key, value == null ? "" : value);
    }

    /**
     * Typed keys are stored under their own key with no prefix, even though untyped keys matching
     * them get "ERR:".
     */
    public void addParam(ParamKey paramKey, String value) {
        this.params.put(paramKey.getKey(), value == null ? "" : value);
    }

    /**
     * Returns the byte count of this object's Java serialization, parameters included, or 0 if
     * serialization fails. Both streams are closed in finally.
     */
    public int getSerializedSize()
    {
        ByteArrayOutputStream byteStream = null;
        int i = 0;
        ObjectOutputStream objectStream = null;
        try
        {
            byteStream = new ByteArrayOutputStream();
            objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(this);
            objectStream.flush();
            i = byteStream.size();
        }
        catch (Exception e)
        {
            Logger.error("AgnesTracker_Event", "", "can't get event size", e);
        }
        finally {
            try {
                if (byteStream != null)
                    byteStream.close();
                if (objectStream != null)
                    objectStream.close();
            } catch (Exception e) {
                Logger.error("AgnesTracker_Event", "", "close output stream err", e);
            }
        }
        return i;
    }

    public EventRequest buildRequest()
    {
        // Stays null if anything fails before build, and the caller then receives null.
        EventRequest request = null;
        try
        {
            EventRequest.Builder builder = EventRequest.newBuilder();
            builder.setTimestamp(this.timestamp);
            builder.setSessionId(this.sessionId);
            builder.setEventName(this.eventName);
            String clientId = MessageHelper.getClientId();
            String deviceKind = Tracker.getInstance().getDeviceKind();
            builder.setClientId(clientId);
            builder.setDeviceKind(deviceKind);
            if (this.appName != null)
                builder.setAppName(this.appName);
            if (this.category != null)
                builder.setCategory(this.category);
            if (getDeviceId() != null)
                builder.setDeviceId(getDeviceId());
            // These puts overwrite any parameter already added under app_version or app_run_id.
            if (getAppVersion() != null) {
                this.params.put("app_version", getAppVersion());
            }
            this.params.put("app_run_id", this.runId);
            for (Map.Entry entry : this.params.entrySet())
            {
                CommonProto.Common.Property.Builder property = CommonProto.Common.Property.newBuilder();
                property.setKey((String)entry.getKey());
                property.setValue((String)entry.getValue());
                builder.addProperty(property);
            }
            // Emptied after copying, so a second buildRequest sends only app_version and
            // app_run_id, and getSerializedSize gets smaller.
            this.params.clear();
            request = builder.build();
            request = MessageHelper.finish(request, false);
        }
        catch (Exception e) {
            Logger.error("AgnesTracker_Event", "", "Failed to build event request", e);
        }
        return request;
    }
}
