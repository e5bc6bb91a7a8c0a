package com.le.mobile.lebox.player;

/**
 * One play-history record: the play address, the last position and the length (ms), and the
 * video's title and vid. The history screens read the same fields as progress/total size and
 * name/video name.
 */
public class PlayItem {
    private String location;
    private long time;
    private long length;
    private int type;
    private byte[] picture;
    private long recordTime;
    private String title;
    private boolean bflv;
    private String vid;

    public PlayItem(String name) {
        this.title = name;
    }

    public PlayItem(String location, long time, long length, int type, byte[] picture,
                    long recordTime, String title, String vid) {
        this(location, time, length, type, picture, recordTime, title, false, vid);
    }

    public PlayItem(String location, long time, long length, int type, byte[] picture,
                    long recordTime, String title, boolean bflv, String vid) {
        this.location = location;
        this.time = time;
        this.length = length;
        this.type = type;
        this.picture = picture;
        this.recordTime = recordTime;
        this.title = title;
        this.bflv = bflv;
        this.vid = vid;
    }

    public String getLocation() {
        return location;
    }

    public long getTime() {
        return time;
    }

    public long getLength() {
        return length;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    public boolean isBflv() {
        return bflv;
    }

    public long getLastPosition() {
        return time;
    }

    public long getTotalDuration() {
        return length;
    }

    public long getProgress() {
        return time;
    }

    public long getTotalSize() {
        return length;
    }

    public String getName() {
        return title;
    }

    public String getVideoName() {
        return title;
    }
}
