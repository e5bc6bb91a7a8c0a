/*
 * Carries one battery reading from the box as two strings, set and read through plain accessors;
 * toString prints both, e.g. StoragePowerBean [power=80, charging=1].
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Box battery level in percent and whether it is charging ("1").
 */
public class StoragePowerBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as text, so any reader parses it and must handle null, which is the value until the
     * setter runs.
     */
    private String power;
    private String charging;

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    @Override
    public String toString() {
        return "StoragePowerBean [power=" + power + ", charging=" + charging + "]";
    }
}
