/* Stand-in for the tracker SDK's queued messages: a protobuf message with its key (the frame's ext byte). */
package com.letv.tracker.msg.request;

import com.google.protobuf.MessageLite;
import com.letv.analytics.constants.LogType;
import com.letv.device.log.Logger;
import com.letv.tracker.msg.storage.MessageStorage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

abstract class ProtoRequest<T extends MessageLite> extends Request {

    private static final AtomicInteger counter = new AtomicInteger();

    private final LogType type;
    protected final int key;
    protected final T payload;

    ProtoRequest(LogType type, int key, T payload) {
        this.type = type;
        this.key = key;
        this.payload = payload;
    }

    @Override
    public void saveToLocal(int priority) {
        String path = MessageStorage.toFilePath(MessageStorage.getDirectory() + "/" + type + "_" + priority + "_" + key
                + "_" + System.currentTimeMillis() + "-" + counter.incrementAndGet());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            payload.writeTo(out);
        } catch (IOException e) {
            Logger.error("AgnesTracker_Request", type.name(), "save failed: " + path, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("AgnesTracker_Request", type.name(), "close failed: " + path, e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return type + "_" + key + "@" + Integer.toHexString(hashCode());
    }
}
