/*
 * Sends one app-info request to the collector as a single framed message. setup stores the
 * sub-type and the finished request on the shared singleton and then calls send() in
 * MessageSender. send() opens the socket and calls back serializeTo, which writes the frame from
 * those fields.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.AppProto.AppRequest;

import java.io.IOException;
import java.io.OutputStream;

public final class AppMessage extends MessageSender {

    private byte type;
    private AppRequest payload;

    private AppMessage() {
    }

    public static AppMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The fields are assigned before send() because serializeTo reads them from this shared
     * instance during the same call.
     */
    public void setup(byte type, AppRequest data) {
        this.type = type;
        payload = MessageHelper.finish(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.App.getCode());
        out.write(protocolVersion());
        out.write(type);
        // The length comes from a full serialization, so the 4-byte prefix matches the bytes that
        // writeTo emits next.
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        return new StringBuffer().append( MessageType.App.getCode() ).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    /**
     * The nested holder creates the one instance on the first getInstance call, which also runs
     * the MessageSender constructor that picks the host.
     */
    static class InstanceHolder {

        private static final AppMessage instance = new AppMessage();
    }
}
