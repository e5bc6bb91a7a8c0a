/*
 * A data holder with one getter and setter per field. It only stores what it is given, and
 * toString prints the three fields for logs.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.util.List;

/**
 * One album on the box and its tasks.
 */
public class AlbumGetBean implements LetvHttpBaseModel {
    /**
     * serialVersionUID matters only to Java serialization. Changing it makes earlier serialized
     * copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String pid;
    private String albumName;
    /**
     * Stays null until setList is called. Callers should check for null before looping over it.
     */
    private List<TaskVideoBean> list;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<TaskVideoBean> getList() {
        return list;
    }

    public void setList(List<TaskVideoBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "AlbumGetBean [pid=" + pid + ", albumName=" + albumName + ", list=" + list + "]";
    }
}
