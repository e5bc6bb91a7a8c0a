/*
 * Sends environment information as one framed message with type code 3. setup finishes the
 * environment proto, stores it with the sub-type on the singleton and triggers send(). send() then
 * calls back serializeTo to write the header and payload onto the socket.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.EnvironmentProto;

import java.io.IOException;
import java.io.OutputStream;

public final class EnvMessage extends MessageSender {

    /**
     * Holds 2 until the first setup call replaces it.
     */
    byte type = 2;
    private EnvironmentProto.Environment payload;

    private EnvMessage() {
    }

    public static EnvMessage getInstance() {
        return InstanceHolder.instance;
    }

    public void setup(byte type, EnvironmentProto.Environment data) {
        this.type = type;
        payload = MessageHelper.finish(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.Env.getCode());
        out.write(protocolVersion());
        out.write(type);
        // The protobuf is serialized once to measure its length and again by writeTo to emit the
        // bytes.
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        // The returned text uses the constant 2 as the sub-type, so it can differ from the
        // sub-type byte written above when setup receives another value.
        return new StringBuffer().append( MessageType.Env.getCode()).append(
            protocolVersion()
        ).append(2).append(len).toString();
    }

    static class InstanceHolder {

        private static final EnvMessage instance = new EnvMessage();
    }
}
