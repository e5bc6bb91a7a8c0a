/* Stand-in for the tracker SDK's queued Batch message, replayed from the unsent folder. */
package com.letv.tracker.msg.request;

import com.letv.analytics.constants.LogType;
import com.letv.tracker.msg.proto.BatchProto;
import com.letv.tracker.msg.sender.BatchMessage;

public final class BatchRequest extends ProtoRequest<BatchProto.Batch> {

    public BatchRequest(int key, BatchProto.Batch message) {
        super(LogType.Batch, key, message);
    }

    @Override
    public boolean send(int priority) {
        BatchMessage.getInstance().setup((byte) key, payload);
        return true;
    }
}
