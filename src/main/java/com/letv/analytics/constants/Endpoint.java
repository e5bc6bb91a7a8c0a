/*
 * Wraps a single endpoint name and resolves it through two static tables: getDomain reads a domain
 * per constant, and getRegionDomain maps the name to a Region and returns that region's code.
 */
package com.letv.analytics.constants;

import java.util.EnumMap;
import java.util.HashMap;

public enum Endpoint {

    GuoGuang("GuoGuang");

    private String value;
    private static EnumMap<Endpoint, String> domainMap;
    private static HashMap<String, Region> regionMap;

    private Endpoint(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getRegionDomain() {
        return regionMap.get(value).getCode();
    }

    public static String getDomain(Endpoint value){
        return domainMap.get(value);
    }
}
