/*
 * Carries the box's own hotspot settings as two strings with plain accessors; toString prints
 * both.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The box's own Wi-Fi hotspot: SSID and key.
 */
public class WifiGetBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String ssid;
    /**
     * A separate value from WanGetBean's key, which belongs to the upstream network the box joins.
     */
    private String key;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "WifiGetBean [ssid=" + ssid + ", key=" + key + "]";
    }
}
