/* Stand-in for the maker's HTTP library VolleyResponse: the callback of a request and its outcomes. */
package com.letv.mobile.letvhttplib.volley;

import com.letv.mobile.letvhttplib.bean.DataHull;

public interface VolleyResponse<T> {
    enum NetworkResponseState {
        SUCCESS, NETWORK_NOT_AVAILABLE, RESULT_ERROR, NETWORK_ERROR
    }

    void onNetworkResponse(VolleyRequest<T> request, T result, DataHull hull, NetworkResponseState state);
}
