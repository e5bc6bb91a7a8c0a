/* Stand-in for the tracker SDK's environment bean: the id and time of the current device start. */
package com.letv.tracker.env;

public class BootInfo {

    private final String startId;
    private final long startTime;

    public BootInfo(String startId, long startTime) {
        this.startId = startId;
        this.startTime = startTime;
    }

    public String getStartId() {
        return startId;
    }

    public long getStartTime() {
        return startTime;
    }
}
