// Stand-in for the maker's async library (com.letv.mobile.async), not published: the callback every device request reports to.
package com.letv.mobile.async;

public interface TaskCallBack {
    /**
     * code 0 = the box answered OK, 1 = the box answered its own error code (errorCode), other = network or parse failure.
     */
    void callback(int code, String msg, String errorCode, Object object);
}
