/*
 * Carries the box's upstream link state as four strings with plain accessors and a toString that
 * prints all of them.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The box's internet link: status "1" online, the upstream SSID, the box's address there and the mode (0 route, 1 outdoor).
 */
public class WanStatusBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * A string code, so compare it as text with "1".
     */
    private String status;
    private String ssid;
    /**
     * The box's IP address on the upstream network, kept as text.
     */
    private String ip;
    /**
     * Uses the same codes as the first two values of AccountManager2's mode: "0" route and "1"
     * outdoor.
     */
    private String mode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "WanStatusBean [status=" + status + ", ssid=" + ssid + ", ip=" + ip + ", mode=" + mode + "]";
    }
}
