// Stand-in for the maker's HTTP library (not available): the app identity it sends with requests.
package com.letv.mobile.http;

public class HttpGlobalConfig {
    private static String[] values;

    public static void init(String appId, String appKey, String channel, String version, String secret,
                            String market, String deviceType, String brand) {
        values = new String[]{appId, appKey, channel, version, secret, market, deviceType, brand};
    }

    public static String getAppId() {
        return values == null ? null : values[0];
    }
}
