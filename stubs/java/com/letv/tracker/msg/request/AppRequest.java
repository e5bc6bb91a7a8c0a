/* Stand-in for the tracker SDK's queued app message (the one class behind request.AppRequest and queue.AppMessage). */
package com.letv.tracker.msg.request;

import com.letv.analytics.constants.LogType;
import com.letv.tracker.msg.proto.AppProto;
import com.letv.tracker.msg.sender.AppMessage;

public final class AppRequest extends ProtoRequest<AppProto.AppRequest> {

    public AppRequest(int key, AppProto.AppRequest message) {
        super(LogType.App, key, message);
    }

    @Override
    public boolean send(int priority) {
        AppMessage.getInstance().setup((byte) key, payload);
        return true;
    }
}
