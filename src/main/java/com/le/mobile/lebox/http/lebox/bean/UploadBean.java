package com.le.mobile.lebox.http.lebox.bean;

import org.litepal.crud.DataSupport;

/**
 * One phone file being uploaded: localPath is the file itself, remotePath the WebDAV folder
 * (ending with "/") that localFileName goes into. Stored by LitePal, rows kept per box (ssid and
 * code). States: 0 queued, 1 active, 2 paused, 3 failed.
 */
public class UploadBean extends DataSupport {
    private String upId;
    private String remotePath;
    private String localPath;
    private String localFileName;
    private long totalSize;
    private long transferSize;
    private String ssid;
    private String code;
    private String transferSpeed;
    private int transferState;

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTransferSize() {
        return transferSize;
    }

    public void setTransferSize(long transferSize) {
        this.transferSize = transferSize;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTransferSpeed() {
        return transferSpeed;
    }

    public void setTransferSpeed(String transferSpeed) {
        this.transferSpeed = transferSpeed;
    }

    public int getTransferState() {
        return transferState;
    }

    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }
}
