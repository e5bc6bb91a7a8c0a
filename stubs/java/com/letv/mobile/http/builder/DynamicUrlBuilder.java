// Stand-in for the maker's HTTP library URL builder (com.letv.mobile.http), not published: host + path + UTF-8 query of the non-null parameters.
package com.letv.mobile.http.builder;

import com.letv.mobile.http.parameter.LetvBaseParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class DynamicUrlBuilder extends LetvHttpBaseUrlBuilder {
    /** The request type every caller passes: a GET with the parameters in the query string. */
    public static final int TYPE_GET = 8194;

    private final String host;
    private final String path;
    private final LetvBaseParameter params;
    private final int type;

    public DynamicUrlBuilder(String host, String path, LetvBaseParameter params, int type) {
        this.host = host == null ? "" : host;
        this.path = path == null ? "" : path;
        this.params = params;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String buildUrl() {
        StringBuilder url = new StringBuilder(host);
        boolean hostSlash = host.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (hostSlash && pathSlash) {
            url.append(path.substring(1));
        } else if (!hostSlash && !pathSlash && host.length() > 0 && path.length() > 0) {
            url.append('/').append(path);
        } else {
            url.append(path);
        }
        if (params != null) {
            char sep = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                url.append(sep).append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
                sep = '&';
            }
        }
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
