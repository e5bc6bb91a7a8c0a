package com.le.mobile.lebox.http.lebox.bean;

import org.litepal.crud.DataSupport;

/**
 * What a download and an upload both keep: the WebDAV path, the phone path and file name, sizes,
 * speed and state (0 queued, 1 active, 2 paused, 3 failed), and the box (ssid and code) the row
 * belongs to. Stored by LitePal.
 */
public class TransferBean extends DataSupport {
    private String remotePath;
    private String localPath;
    private String localFileName;
    private long totalSize;
    private long transferSize;
    private String ssid;
    private String code;
    private String transferSpeed;
    private int transferState;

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
