/*
 * Sends video-play behaviour data as one framed message with type code 6. setup passes the proto
 * through MessageHelper.finish, keeps it with the sub-type on the singleton and calls send().
 * send() calls back serializeTo, which writes the header, the length and the payload bytes.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageHelper;
import com.letv.tracker.msg.proto.VideoPlayProto.VideoPlay;

import java.io.IOException;
import java.io.OutputStream;

public final class PlayMessage extends MessageSender {

    private byte type;
    private VideoPlay payload;

    private PlayMessage() {
    }

    public static PlayMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The fields are written first because send() reads them through serializeTo during this same
     * call.
     */
    public void setup(byte type, VideoPlay data) {
        this.type = type;
        payload = MessageHelper.finish(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.Play.getCode());
        out.write(protocolVersion());
        out.write(type);
        // The length prefix comes from serializing the payload, so it equals the number of bytes
        // writeTo sends.
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        return new StringBuffer().append( MessageType.Play.getCode()).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    /**
     * The singleton is created on the first getInstance call, which also runs the host selection
     * in the MessageSender constructor.
     */
    static class InstanceHolder {

        private static final PlayMessage instance = new PlayMessage();
    }
}
