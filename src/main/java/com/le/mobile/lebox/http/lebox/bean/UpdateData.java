package com.le.mobile.lebox.http.lebox.bean;

/**
 * Update answer of the older query form (JSON or XML): command 0 means no update, 2 a forced one;
 * url names the APK.
 */
public class UpdateData {
    private int command;
    private String version;
    private String note;
    private String url;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
