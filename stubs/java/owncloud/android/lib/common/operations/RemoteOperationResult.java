/* Stand-in for the ownCloud library's RemoteOperationResult: the outcome of one WebDAV request. */
package owncloud.android.lib.common.operations;

import org.apache.commons.httpclient.Header;

public class RemoteOperationResult {
    /**
     * Only three codes exist here; the ownCloud library maps many more statuses, such as 401 or
     * 404, to codes of their own.
     */
    public enum ResultCode {
        OK, INVALID_OVERWRITE, UNHANDLED_HTTP_CODE
    }

    private final int httpCode;
    private final Header[] headers;
    private final ResultCode code;

    public RemoteOperationResult(boolean success, int httpCode, Header[] headers) {
        this.httpCode = httpCode;
        this.headers = headers;
        if (success) {
            code = ResultCode.OK;
        } else if (httpCode == 412) {
            code = ResultCode.INVALID_OVERWRITE;
        } else {
            code = ResultCode.UNHANDLED_HTTP_CODE;
        }
    }

    public ResultCode getCode() {
        return code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public boolean isSuccess() {
        return code == ResultCode.OK;
    }
}
