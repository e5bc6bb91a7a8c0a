/*
 * DynamicUrlBuilder for Lebox endpoints; the first constructor takes the host from
 * AppConfig.getHostUrl() at construction time, and the second lets the caller pass the host
 * explicitly.
 */
package com.le.mobile.lebox.http.lebox;

import com.le.mobile.lebox.config.AppConfig;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class LeboxUrlBuilder extends DynamicUrlBuilder {

    public LeboxUrlBuilder(final String url, final LetvBaseParameter params,
                           final int type) {
        super(AppConfig.getHostUrl(), url, params, type);
    }

    public LeboxUrlBuilder(final String hostUrl, final String url,
                              final LetvBaseParameter params, final int type) {
        super(hostUrl, url, params, type);
    }
}
