/*
 * Carries the box's upstream Wi-Fi setting, its name and key, as two strings with plain accessors.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The upstream Wi-Fi the box is set to join.
 */
public class WanGetBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String ssid;
    /**
     * Held and returned exactly as given, with no encoding done by this class.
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
        return "WanGetBean [ssid=" + ssid + ", key=" + key + "]";
    }
}
