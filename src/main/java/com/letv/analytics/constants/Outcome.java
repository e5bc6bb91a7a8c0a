/*
 * Maps each event result to a numeric string code: success 0, failed 1, cancel 2.
 */
package com.letv.analytics.constants;

/**
 * result of event.
 */
public enum Outcome {
    Success("0"),
    Failed("1"),
    Cancel("2");

    private String code;

    private Outcome(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
