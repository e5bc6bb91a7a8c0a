/* Stand-in for the maker's HTTP library VolleyRequest: add() GETs the URL on a worker thread (okhttp),
 * parses the body with the parser and calls the callback on the main thread with the outcome. */
package com.letv.mobile.letvhttplib.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.letv.mobile.letvhttplib.HttpLibApp;
import com.letv.mobile.letvhttplib.bean.DataHull;
import com.letv.mobile.letvhttplib.parser.LetvMobileParser;
import com.letv.mobile.letvhttplib.volley.VolleyResponse.NetworkResponseState;
import com.letv.mobile.letvhttplib.volley.toolbox.VolleyNoCache;

import org.json.JSONTokener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VolleyRequest<T> {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Class<T> resultClass;
    private String url;
    private LetvMobileParser parser;
    private VolleyResponse<T> callback;

    public VolleyRequest(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    public VolleyRequest<T> setCache(VolleyNoCache cache) {
        return this;
    }

    public VolleyRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public VolleyRequest<T> setParser(LetvMobileParser parser) {
        this.parser = parser;
        return this;
    }

    public VolleyRequest<T> setCallback(VolleyResponse<T> callback) {
        this.callback = callback;
        return this;
    }

    public void add() {
        final DataHull hull = new DataHull();
        if (!isNetworkAvailable()) {
            deliver(null, hull, NetworkResponseState.NETWORK_NOT_AVAILABLE);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        deliver(null, hull, NetworkResponseState.NETWORK_ERROR);
                        return;
                    }
                    hull.sourceData = response.body().string();
                } catch (Exception e) {
                    deliver(null, hull, NetworkResponseState.NETWORK_ERROR);
                    return;
                }
                T result = null;
                try {
                    result = resultClass.cast(parser.parse(new JSONTokener(hull.sourceData).nextValue()));
                } catch (Exception e) {
                    result = null;
                }
                deliver(result, hull, result != null ? NetworkResponseState.SUCCESS : NetworkResponseState.RESULT_ERROR);
            }
        }).start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) HttpLibApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void deliver(final T result, final DataHull hull, final NetworkResponseState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onNetworkResponse(VolleyRequest.this, result, hull, state);
                }
            }
        });
    }
}
