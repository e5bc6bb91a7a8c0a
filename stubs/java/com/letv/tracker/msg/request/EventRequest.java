/* Stand-in for the tracker SDK's queued event message (the one class behind request.EventRequest and queue.EventMessage). */
package com.letv.tracker.msg.request;

import com.letv.analytics.constants.LogType;
import com.letv.tracker.msg.proto.EventProto;
import com.letv.tracker.msg.sender.EventMessage;

public final class EventRequest extends ProtoRequest<EventProto.EventRequest> {

    public EventRequest(int key, EventProto.EventRequest message) {
        super(LogType.Event, key, message);
    }

    @Override
    public boolean send(int priority) {
        EventMessage.getInstance().setup((byte) key, payload);
        return true;
    }
}
