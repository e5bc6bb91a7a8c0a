package com.le.mobile.lebox.http.lebox.bean;

/**
 * One box file being downloaded: remotePath is its WebDAV path, localPath the phone folder
 * (ending with "/") that localFileName goes into. Rows are kept per box (ssid and code).
 */
public class DownloadBean extends TransferBean {
    private String downId;

    public String getDownId() {
        return downId;
    }

    public void setDownId(String downId) {
        this.downId = downId;
    }
}
