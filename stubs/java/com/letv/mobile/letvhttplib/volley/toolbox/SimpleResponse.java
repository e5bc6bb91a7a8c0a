/* Stand-in for the maker's HTTP library SimpleResponse: a VolleyResponse that does nothing by itself. */
package com.letv.mobile.letvhttplib.volley.toolbox;

import com.letv.mobile.letvhttplib.bean.DataHull;
import com.letv.mobile.letvhttplib.volley.VolleyRequest;
import com.letv.mobile.letvhttplib.volley.VolleyResponse;

public class SimpleResponse<T> implements VolleyResponse<T> {
    @Override
    public void onNetworkResponse(VolleyRequest<T> request, T result, DataHull hull, NetworkResponseState state) {
    }
}
