/* Stand-in for the tracker SDK's queued MusicPlay message, replayed from the unsent folder. */
package com.letv.tracker.msg.request;

import com.letv.analytics.constants.LogType;
import com.letv.tracker.msg.proto.MusicPlayProto;
import com.letv.tracker.msg.sender.MusicPlayMessage;

public final class MusicPlayRequest extends ProtoRequest<MusicPlayProto.MusicPlay> {

    public MusicPlayRequest(int key, MusicPlayProto.MusicPlay message) {
        super(LogType.MusicPlay, key, message);
    }

    @Override
    public boolean send(int priority) {
        MusicPlayMessage.getInstance().setup((byte) key, payload);
        return true;
    }
}
