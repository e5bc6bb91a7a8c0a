package com.le.mobile.lebox.http.lebox.bean;

import com.le.mobile.lebox.http.lebox.FileTypes;

/**
 * One file or folder on the phone. dateUpdate holds the time as text (a number until a screen
 * replaces it with its day). The type is the FileTypes category of the name: 0 for a name without a
 * dot (taken as a folder), 1 image, 2 video and so on.
 */
public class LocalBaseModel {
    private String name;
    private String path;
    private long totalSize;
    private String dateUpdate;

    public LocalBaseModel(String name, String path, long totalSize, String dateUpdate) {
        this.name = name;
        this.path = path;
        this.totalSize = totalSize;
        this.dateUpdate = dateUpdate;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public int getType() {
        return FileTypes.getFileCategory(name);
    }
}
