/* Stand-in for the maker's HTTP library DataHull: what came back with a request (the raw body). */
package com.letv.mobile.letvhttplib.bean;

public class DataHull {
    public String sourceData;
}
