package com.le.mobile.lebox.http.lebox.bean;

/**
 * One phone file being uploaded: localPath is the file itself, remotePath the WebDAV folder
 * (ending with "/") that localFileName goes into. Rows are kept per box (ssid and code).
 */
public class UploadBean extends TransferBean {
    private String upId;

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }
}
