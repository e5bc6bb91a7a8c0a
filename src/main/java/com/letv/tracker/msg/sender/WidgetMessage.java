/*
 * Sends widget behaviour data as one framed message with type code 8. setup finishes the proto and
 * stores it and the sub-type on the singleton before calling send(). send() then calls back
 * serializeTo to write the header bytes, the 4-byte length and the protobuf payload.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.WidgetProto.Widget;

import java.io.IOException;
import java.io.OutputStream;

public final class WidgetMessage extends MessageSender {

    private byte type;
    private Widget payload;

    private WidgetMessage() {
    }

    public static WidgetMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The assignments precede send() because serializeTo reads these fields from the shared
     * instance during that call.
     */
    public void setup(byte type, Widget data) {
        this.type = type;
        payload = MessageHelper.finish(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.Widget.getCode());
        out.write(protocolVersion());
        out.write(type);
        // The payload is serialized here only to measure it; writeTo then serializes it again onto
        // the stream.
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        return new StringBuffer().append( MessageType.Widget.getCode() ).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    /**
     * The instance is created lazily on the first getInstance call, which runs the base
     * constructor that picks the collector host.
     */
    static class InstanceHolder {

        private static final WidgetMessage instance = new WidgetMessage();
    }
}
