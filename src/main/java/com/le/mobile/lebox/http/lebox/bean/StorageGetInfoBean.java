/*
 * A data holder with a getter and setter for two text fields. toString prints both fields.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Box disk figures in bytes, as decimal strings.
 */
public class StorageGetInfoBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String used;
    /**
     * Parse with Long.parseLong. A disk above about 2.1 GB goes past the int range, and an 8 GB
     * total of 8589934592 would overflow Integer.parseInt.
     */
    private String total;

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "StorageGetInfoBean [used=" + used + ", total=" + total + "]";
    }
}
