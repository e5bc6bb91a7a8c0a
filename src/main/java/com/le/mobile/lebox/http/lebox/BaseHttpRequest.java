/*
 * Wraps one GET request to the box and turns the reply into a status code for a TaskCallBack.
 * Subclasses supply only two things: getRequestUrl, which builds the URL from the parameters, and
 * parseResponse, which turns the body into a bean. execute either runs run() on the caller or
 * hands it to a shared pool of daemon threads. run then calls get, then parseResponse, and hands
 * the outcome to deliver. In the pooled case, deliver posts the callback through a single
 * main-looper Handler, which is created on first use and shared by every instance.
 */
package com.le.mobile.lebox.http.lebox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One request to the box: GET getRequestUrl(params), parseResponse(body), then
 * TaskCallBack.callback(code, msg, errorCode, response). code 0 = the box said "0", 1 = the box
 * answered its own error code (msg is then the text of ErrorMessages when it has one), 2 = no
 * answer or HTTP error, 3 = an answer that does not parse. Unless isSync(), the request runs on a
 * worker thread and the callback on the main thread.
 */
public abstract class BaseHttpRequest<T> {
    private static final String TAG = "BaseHttpRequest";
    public static final int CODE_OK = 0;
    public static final int CODE_BOX_ERROR = 1;
    public static final int CODE_NETWORK_ERROR = 2;
    public static final int CODE_PARSE_ERROR = 3;
    /**
     * Used for both the connect timeout and the read timeout, so each wait is limited to 10
     * seconds on its own.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * A cached pool creates a thread when none is idle and reuses idle ones. Daemon threads do not
     * keep the process alive. The pool is static, so all requests and subclasses share it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lebox-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Created lazily inside deliver under the class lock, so concurrent first deliveries still
     * build only one Handler.
     */
    private static Handler mainHandler;

    /**
     * Only used to look up error text. When it is null, a box error keeps the message the box
     * sent.
     */
    private final Context context;
    /**
     * When this is null, deliver drops every result without calling anything.
     */
    private final TaskCallBack callBack;

    public BaseHttpRequest(Context context, TaskCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Must return a CommonResponse. A null bean, any other type, or a thrown exception all end as
     * CODE_PARSE_ERROR.
     */
    protected abstract LetvBaseBean<T> parseResponse(String sourceData);

    /**
     * Runs inside run's first try, so an exception here ends as CODE_NETWORK_ERROR, with the
     * exception's message as msg.
     */
    public abstract LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params);

    /**
     * Override to return true to make execute do the request and the callback on the calling
     * thread.
     */
    protected boolean isSync() {
        return false;
    }

    /**
     * In the pooled case this returns at once and the callback comes later.
     */
    public void execute(final LetvBaseParameter params) {
        if (isSync()) {
            run(params, false);
        } else {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    BaseHttpRequest.this.run(params, true);
                }
            });
        }
    }

    /**
     * post is true only on the pooled path, and it decides whether deliver hands the callback to
     * the main thread.
     */
    private void run(LetvBaseParameter params, boolean post) {
        int code;
        String msg = null;
        String errorCode = null;
        Object object = null;
        String body = null;
        try {
            body = get(getRequestUrl(params).buildUrl());
        } catch (Exception e) {
            LogUtils.error(TAG, "--request failed--" + e);
            // String.valueOf turns a null message into the text "null", so msg is never null after
            // an exception.
            msg = String.valueOf(e.getMessage());
        }
        // body is null either after an exception or after a non-200 status. In the second case msg
        // stays null.
        if (body == null) {
            code = CODE_NETWORK_ERROR;
        } else {
            try {
                LetvBaseBean<T> bean = parseResponse(body);
                if (!(bean instanceof CommonResponse)) {
                    throw new IllegalStateException("no reply envelope");
                }
                // The unchecked cast is safe in practice because the instanceof test above already
                // rejected every other type.
                CommonResponse<T> response = (CommonResponse<T>) bean;
                object = response;
                errorCode = response.getCode();
                msg = response.getMsg();
                // The test compares strings, so a code of null or "00" takes the box-error branch.
                if ("0".equals(errorCode)) {
                    code = CODE_OK;
                } else {
                    code = CODE_BOX_ERROR;
                    // An exception thrown by the lookup lands in the catch below and turns the box
                    // error into CODE_PARSE_ERROR.
                    String text = context == null ? "" : ErrorMessages.getErrorMessage(context, errorCode);
                    // An empty or null lookup result keeps the box's own msg.
                    if (!TextUtils.isEmpty(text)) {
                        msg = text;
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "--parse failed--" + e);
                code = CODE_PARSE_ERROR;
                msg = String.valueOf(e.getMessage());
                // object and errorCode are cleared so that a failed parse never hands over a
                // half-read response.
                object = null;
                errorCode = null;
            }
        }
        // Every run ends in exactly one deliver call, whichever branch was taken.
        deliver(post, code, msg, errorCode, object);
    }

    private void deliver(boolean post, final int code, final String msg, final String errorCode,
                         final Object object) {
        if (callBack == null) {
            return;
        }
        if (!post) {
            callBack.callback(code, msg, errorCode, object);
            return;
        }
        // The lock only guards the lazy creation. After the first call the Handler is reused
        // without being created again.
        synchronized (BaseHttpRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The values are captured as finals, so the callback sees the values from this run even
        // though it runs later on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.callback(code, msg, errorCode, object);
            }
        });
    }

    /**
     * Returns the body for HTTP 200 and null for any other status. Failures to connect or read are
     * thrown to run.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getResponseCode sends the request. The repeat call in the log line returns the
            // stored status rather than sending the request again.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.error(TAG, "--http status " + connection.getResponseCode() + "--" + connection.getURL().getPath());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads up to 8192 bytes at a time until read returns -1, so bodies of any length are
            // collected whole in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            return out.toString("UTF-8");
        } finally {
            // In the finally block, so the connection is released on the non-200 return and on
            // exceptions as well.
            connection.disconnect();
        }
    }
}
