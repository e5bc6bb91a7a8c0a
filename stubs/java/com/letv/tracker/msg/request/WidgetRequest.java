/* Stand-in for the tracker SDK's queued Widget message, replayed from the unsent folder. */
package com.letv.tracker.msg.request;

import com.letv.analytics.constants.LogType;
import com.letv.tracker.msg.proto.WidgetProto;
import com.letv.tracker.msg.sender.WidgetMessage;

public final class WidgetRequest extends ProtoRequest<WidgetProto.Widget> {

    public WidgetRequest(int key, WidgetProto.Widget message) {
        super(LogType.Widget, key, message);
    }

    @Override
    public boolean send(int priority) {
        WidgetMessage.getInstance().setup((byte) key, payload);
        return true;
    }
}
