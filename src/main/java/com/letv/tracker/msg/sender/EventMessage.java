/*
 * Sends an arbitrary event request to the collector as one framed message with type code 5. setup
 * finishes the request and stores it with its sub-type on the singleton, then calls send(). send()
 * connects and calls serializeTo, which writes the header bytes, the length and the protobuf.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.EventProto.EventRequest;

import java.io.IOException;
import java.io.OutputStream;

public final class EventMessage extends MessageSender {

    private byte type;
    private EventRequest payload;

    private EventMessage() {
    }

    public static EventMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The sub-type and payload must be set before send(), because send() reads them back through
     * serializeTo.
     */
    public void setup(byte type, EventRequest data) {
        this.type = type;
        payload = MessageHelper.finish(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.Event.getCode());
        out.write(protocolVersion());
        out.write(type);
        // The length is measured from the serialized bytes so that the 4-byte prefix equals what
        // writeTo writes.
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        return new StringBuffer().append( MessageType.Event.getCode() ).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    static class InstanceHolder {

        private static final EventMessage instance = new EventMessage();
    }
}
