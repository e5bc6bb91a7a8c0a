/* Stand-in for the maker's HTTP library LetvRequest: a VolleyRequest whose result is of the given class. */
package com.letv.mobile.letvhttplib.api;

import com.letv.mobile.letvhttplib.volley.VolleyRequest;

public class LetvRequest<T> extends VolleyRequest<T> {
    public LetvRequest(Class<T> resultClass) {
        super(resultClass);
    }
}
