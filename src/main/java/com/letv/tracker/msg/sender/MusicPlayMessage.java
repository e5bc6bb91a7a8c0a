/*
 * Sends music-play behaviour data as one framed message with type code 7. setup finishes the
 * proto, stores it and its sub-type on the singleton, and calls send(). send() opens the
 * connection and invokes serializeTo to write the header, the 4-byte length and the payload.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.MusicPlayProto.MusicPlay;

import java.io.IOException;
import java.io.OutputStream;

public final class MusicPlayMessage extends MessageSender {

    private byte type;
    private MusicPlay payload;

    private MusicPlayMessage() {
    }

    public static MusicPlayMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * State lives on the shared instance, so the assignments must come before send(), which reads
     * them back.
     */
    public void setup(byte type, MusicPlay data) {
        this.type = type;
        payload = MessageHelper.finish(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.MusicPlay.getCode());
        out.write(protocolVersion());
        out.write(type);
        // The length is measured from a full serialization so that the prefix matches the bytes
        // writeTo produces.
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        return new StringBuffer().append(
            MessageType.MusicPlay.getCode()).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    /**
     * The holder class builds the instance on the first getInstance call, running the base
     * constructor that selects the host.
     */
    static class InstanceHolder {

        private static final MusicPlayMessage instance = new MusicPlayMessage();
    }
}
