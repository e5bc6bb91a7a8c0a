/*
 * Enumerates device kinds with a label and a numeric type code, where blocks of sixteen codes
 * group families: 0–15 phones, 16–31 TVs. The predicates test code ranges, not specific constants.
 */
package com.letv.analytics.constants;

public enum DeviceType {

    PHONE_LETV("phone_letv", 0),
    PHONE_COMMON("phone_common", 1),
    PHONE_COOLPAD("phone_common", 3),
    TV_LETV("tv_letv", 16),
    TV_COMMON("common_letv", 17),
    CAR_LETV("car_letv", 32),
    VR_LETV("vr_letv", 48);

    private String label;
    private int typeCode;

    private DeviceType(String label, int typeCode) {
        this.label = label;
        this.typeCode = typeCode;
    }

    public String getLabel() {
        return label;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * PHONE_COOLPAD (3) counts as a phone, while CAR_LETV (32) does not.
     */
    public boolean isPhone() {
        return typeCode >= 0 && typeCode <= 15;
    }

    public boolean isTv() {
        return typeCode >= 16 && typeCode <= 31;
    }

    /**
     * Only code 16 passes, so TV_COMMON (17) is a TV but fails this test.
     */
    public boolean isTvLetv() {
        return typeCode == 16;
    }
}
