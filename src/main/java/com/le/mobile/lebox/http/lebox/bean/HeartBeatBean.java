/*
 * A data holder for one heartbeat reply: nine text fields, each with a getter and a setter.
 * Nothing here compares values or keeps a history; it only stores what one reply carried. toString
 * lists all nine fields in the order they are declared.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * What the box reports on each heartbeat. Each version counter changes with what it counts; HeartbeatManager compares one answer with the last.
 */
public class HeartBeatBean implements LetvHttpBaseModel {
    /**
     * A fixed serialVersionUID, which only Java serialization reads.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The five version fields are text, so a change should be found with equals and not with ==.
     * Two equal strings from separate replies are usually different objects.
     */
    private String completeVersion;
    private String uncompleteVersion;
    private String progressVersion;
    private String fileVersion;
    private String permissionVersion;
    /**
     * Held as text like every other field. Any meaning given to particular values belongs to the
     * code that reads it.
     */
    private String internet;
    private String ssid;
    private String mode;
    /**
     * Stored as given and printed by toString along with every other field.
     */
    private String token;

    public String getCompleteVersion() {
        return completeVersion;
    }

    public void setCompleteVersion(String completeVersion) {
        this.completeVersion = completeVersion;
    }

    public String getUncompleteVersion() {
        return uncompleteVersion;
    }

    public void setUncompleteVersion(String uncompleteVersion) {
        this.uncompleteVersion = uncompleteVersion;
    }

    public String getProgressVersion() {
        return progressVersion;
    }

    public void setProgressVersion(String progressVersion) {
        this.progressVersion = progressVersion;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getPermissionVersion() {
        return permissionVersion;
    }

    public void setPermissionVersion(String permissionVersion) {
        this.permissionVersion = permissionVersion;
    }

    public String getInternet() {
        return internet;
    }

    public void setInternet(String internet) {
        this.internet = internet;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "HeartBeatBean [completeVersion=" + completeVersion + ", uncompleteVersion=" + uncompleteVersion + ", progressVersion=" + progressVersion + ", fileVersion=" + fileVersion + ", permissionVersion=" + permissionVersion + ", internet=" + internet + ", ssid=" + ssid + ", mode=" + mode + ", token=" + token + "]";
    }
}
