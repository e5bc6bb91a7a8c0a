/* Stand-in for the tracker SDK's queued VideoPlay message, replayed from the unsent folder. */
package com.letv.tracker.msg.request;

import com.letv.analytics.constants.LogType;
import com.letv.tracker.msg.proto.VideoPlayProto;
import com.letv.tracker.msg.sender.PlayMessage;

public final class VideoPlayRequest extends ProtoRequest<VideoPlayProto.VideoPlay> {

    public VideoPlayRequest(int key, VideoPlayProto.VideoPlay message) {
        super(LogType.VideoPlay, key, message);
    }

    @Override
    public boolean send(int priority) {
        PlayMessage.getInstance().setup((byte) key, payload);
        return true;
    }
}
