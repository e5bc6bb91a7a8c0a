// Stand-in for the maker's HTTP library bean (com.letv.mobile.http), not published: what a request's parseResponse returns.
package com.letv.mobile.http.bean;

import java.io.Serializable;

public interface LetvBaseBean<T> extends Serializable {
}
