/*
 * Lists regions with a country-style code and resolves each to a collector domain through a static
 * EnumMap. initDomains must run before getDomain, since the map is null until then and the lookup
 * would throw NullPointerException.
 */
package com.letv.analytics.constants;

import java.util.EnumMap;

public enum Region {
    CN("CN"),
    HK("HK"),
    US("US"),
    TH("TH"),
    IN("IN"),
    RU("RU"),
    SG("SG"),
    MO("MO"),
    ID("ID"),
    NONE("NONE");

    private String code;

    private static EnumMap<Region, String> domainMap;

    private Region(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Calling it again replaces the map with a fresh one holding the same entries.
     */
    public static void initDomains() {
        domainMap = new EnumMap<Region, String>(Region.class);
        domainMap.put(CN, "collector.example");
        domainMap.put(HK, "hk.collector.example");
        domainMap.put(US, "us.collector.example");
        domainMap.put(TH, "th.collector.example");
        domainMap.put(IN, "in.collector.example");
        domainMap.put(RU, "ru.collector.example");
        domainMap.put(SG, "sg.collector.example");
        domainMap.put(MO, "mo.collector.example");
        domainMap.put(ID, "id.collector.example");
        // NONE resolves to the same host as US rather than to a host of its own.
        domainMap.put(NONE, "us.collector.example");
    }

    public static String getDomain(Region value) {
        return domainMap.get(value);
    }
}
