package com.le.mobile.lebox.http.lebox.bean;

/**
 * A picture from the phone's media store; section is the id of its day group.
 */
public class LocalImageBean extends LocalBaseModel {
    private int id;
    private int section;

    public LocalImageBean(int id, String path, String name, long size, String dateAdded) {
        super(name, path, size, dateAdded);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
