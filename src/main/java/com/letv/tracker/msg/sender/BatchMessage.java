/*
 * Sends a batch protobuf as one framed message through MessageSender. The frame is type code 9,
 * the protocol byte, the sub-type byte, a 4-byte length and then the payload bytes, the same
 * layout the other senders use.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.proto.BatchProto.Batch;

import java.io.IOException;
import java.io.OutputStream;

public final class BatchMessage extends MessageSender {

    private byte type;
    private Batch payload;

    public static BatchMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Unlike the other senders, the batch is stored as given, without going through
     * MessageHelper.finish.
     */
    public void setup(byte type, Batch data) {
        this.type = type;
        payload = data;
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.Batch.getCode());
        out.write(protocolVersion());
        out.write(type);
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        // The header numbers are joined in decimal for the failure message; for example 9, 1, 0
        // and 120 give "910120".
        return new StringBuffer().append( MessageType.Batch.getCode() ).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    static class InstanceHolder {

        private static final BatchMessage instance = new BatchMessage();
    }
}
