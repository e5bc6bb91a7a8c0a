/* Stand-in for the maker's HTTP library LetvConfig: the product code sent to the video API (the one the
 * app's own test screen uses). */
package com.letv.mobile.letvhttplib.config;

public class LetvConfig {
    private static final String PCODE = "010110000";

    public static String getPcode() {
        return PCODE;
    }
}
