/* Stand-in for okhttputils' Callback: parses the response on the network thread; onResponse,
 * onError and inProgress are called on the main thread. onResponse takes Object so both the typed
 * overrides of subclasses and Object overrides compile. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

    public void inProgress(float progress) {
    }
}
