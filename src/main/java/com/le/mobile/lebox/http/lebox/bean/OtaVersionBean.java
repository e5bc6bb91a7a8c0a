/*
 * A data holder with a getter and setter for each of three text fields. toString prints all three
 * fields for logs.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Box firmware: current version, the newest one offered, and hasNew "true" when they differ.
 */
public class OtaVersionBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * The version strings are stored as given. Nothing here compares or orders them.
     */
    private String curVersion;
    private String nextVersion;
    /**
     * Text, not a boolean, so test it with "true".equals(getHasNew()). A null value or a "TRUE"
     * reply counts as no update.
     */
    private String hasNew;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getNextVersion() {
        return nextVersion;
    }

    public void setNextVersion(String nextVersion) {
        this.nextVersion = nextVersion;
    }

    public String getHasNew() {
        return hasNew;
    }

    public void setHasNew(String hasNew) {
        this.hasNew = hasNew;
    }

    @Override
    public String toString() {
        return "OtaVersionBean [curVersion=" + curVersion + ", nextVersion=" + nextVersion + ", hasNew=" + hasNew + "]";
    }
}
