/*
 * Wraps one SMB file together with a display name, a header path and an integer type used to group
 * items. Only the file is set by the constructor; the other fields are filled in through setters.
 */
package com.le.mobile.lebox.ui.storage;

import java.io.Serializable;

import jcifs.smb.SmbFile;

public class StorageItem implements Serializable {


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        // Returns the wrapped file's name, not a URL, and ignores the name field.
        return smbFile.getName();
    }

    private String name;
    private String path;

    private SmbFile smbFile;

    public StorageItem(SmbFile smbFile) {
        this.smbFile = smbFile;
    }

    public SmbFile getSmbFile() {
        return smbFile;
    }

    /**
     * Serves as the header id in GridAdapter; it stays 0 until setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
