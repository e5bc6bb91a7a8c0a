package com.le.mobile.lebox.http.lebox.bean;

/**
 * A video from the phone's media store (album and artist are not kept); duration in milliseconds,
 * section the id of its day group.
 */
public class LocalVideoBean extends LocalBaseModel {
    private int id;
    private long duration;
    private int section;

    public LocalVideoBean(int id, String name, String album, String artist, String path, long size,
                          long duration, String dateAdded) {
        super(name, path, size, dateAdded);
        this.id = id;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
