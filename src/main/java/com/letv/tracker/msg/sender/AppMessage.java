package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.MessageEncoder;
import com.letv.tracker.msg.payload.app.AppPayload;

import java.io.IOException;
import java.io.OutputStream;

public final class AppMessage extends MessageSender {

    private byte type;
    private AppPayload payload;

    private AppMessage() {
    }

    public static AppMessage getInstance() {
        return InstanceHolder.instance;
    }

    public void setup(byte type, AppPayload data) {
        this.type = type;
        payload = MessageEncoder.encode(data, true);
        send();
    }

    @Override
    protected String serializeTo(OutputStream out) throws IOException {
        out.write(MessageType.App.getCode());
        out.write(protocolVersion());
        out.write(type);
        int len = payload.toByteArray().length;
        writeLength(out, len);
        payload.writeTo(out);
        return new StringBuffer().append( MessageType.App.getCode() ).append(
            protocolVersion()
        ).append(type).append(len).toString();
    }

    static class InstanceHolder {

        private static final AppMessage instance = new AppMessage();
    }
}
