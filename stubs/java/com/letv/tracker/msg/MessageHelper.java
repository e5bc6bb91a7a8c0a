/*
 * Stand-in for the tracker SDK's message helper (the one class behind MessageHelper, MessageUtil and
 * MessageEncoder): turns payload records into protobuf parts and finishes messages before they are
 * queued or sent.
 */
package com.letv.tracker.msg;

import com.google.protobuf.MessageLite;
import com.letv.device.env.Tracker;
import com.letv.device.log.Logger;
import com.letv.tracker.env.Phone;
import com.letv.tracker.msg.proto.AppProto;
import com.letv.tracker.msg.proto.CommonProto;
import com.letv.tracker.msg.proto.EventProto;
import com.letv.tracker.payload.EventRecord;
import com.letv.tracker.payload.VersionInfo;

import java.util.Map;
import java.util.UUID;

public final class MessageHelper {

    private MessageHelper() {
    }

    public static AppProto.Action toAction(EventRecord record) {
        AppProto.Action.Builder action = AppProto.Action.newBuilder()
                .setName(record.getName())
                .setTimestamp(record.getTimestamp());
        if (record.getTag() != null) {
            action.setTag(record.getTag());
        }
        for (Map.Entry<String, String> param : record.getParams().entrySet()) {
            action.addProperty(CommonProto.Common.Property.newBuilder().setKey(param.getKey()).setValue(param.getValue()));
        }
        return action.build();
    }

    public static CommonProto.Version toVersion(VersionInfo info) {
        CommonProto.Version.Builder version = CommonProto.Version.newBuilder()
                .setMajor(info.getMajor())
                .setMinor(info.getMinor())
                .setPatch(info.getPatch());
        if (info.getSuffix() != null) {
            version.setSuffix(info.getSuffix());
        }
        if (info.getRaw() != null) {
            version.setRaw(info.getRaw());
        }
        return version.build();
    }

    public static String getSdkVersion() {
        return Tracker.getInstance().getCache().getVersion();
    }

    /** The per-install id kept by the device environment, "" before it is known. */
    public static String getClientId() {
        Phone phone = Tracker.getInstance().getStore().getSimCards();
        return phone == null || phone.getUuid() == null ? "" : phone.getUuid();
    }

    /**
     * Fills the common fields a message still lacks: an app message gets the client id, an event
     * its own id. With sending set, the finished message is logged as it goes out.
     */
    @SuppressWarnings("unchecked")
    public static <T extends MessageLite> T finish(T message, boolean sending) {
        MessageLite done = message;
        if (message instanceof AppProto.AppRequest && ((AppProto.AppRequest) message).getClientId().isEmpty()) {
            done = ((AppProto.AppRequest) message).toBuilder().setClientId(getClientId()).build();
        } else if (message instanceof EventProto.EventRequest && ((EventProto.EventRequest) message).getEventId().isEmpty()) {
            done = ((EventProto.EventRequest) message).toBuilder()
                    .setEventId(UUID.randomUUID().toString().replace("-", "")).build();
        }
        if (sending) {
            Logger.debug("AgnesTracker_Message", message.getClass().getSimpleName(), "out, " + done.getSerializedSize() + " bytes");
        }
        return (T) done;
    }
}
