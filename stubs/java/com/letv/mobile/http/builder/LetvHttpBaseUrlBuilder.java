// Stand-in for the maker's HTTP library URL builder (com.letv.mobile.http), not published: what a request's getRequestUrl returns.
package com.letv.mobile.http.builder;

public abstract class LetvHttpBaseUrlBuilder {
    public abstract String buildUrl();
}
