/*
 * A data holder with a getter and setter for two text fields. toString prints both fields.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Whether the box's disk is mounted ("1") and its name.
 */
public class StorageOnlineBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Text, so test it with "1".equals(getOnline()). A null value reads as not mounted.
     */
    private String online;
    private String name;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "StorageOnlineBean [online=" + online + ", name=" + name + "]";
    }
}
