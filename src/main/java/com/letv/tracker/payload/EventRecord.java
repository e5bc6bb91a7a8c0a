/*
 * Holds one named event with an optional tag and string parameters, stamped with its creation
 * time; all field types are serializable.
 */
package com.letv.tracker.payload;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *  一条Event记录
 */
public class EventRecord implements Serializable {

    private String name;
    private String tag;
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Milliseconds since the epoch, taken when the record is built.
     */
    private long timestamp = System.currentTimeMillis();

    public EventRecord(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the live map, so callers add parameters by writing into it.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
