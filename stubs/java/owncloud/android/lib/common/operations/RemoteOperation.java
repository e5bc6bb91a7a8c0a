/* Stand-in for the ownCloud library's RemoteOperation: runs one WebDAV method, drains and releases it,
 * and turns the status into a RemoteOperationResult (a failed connection gives a failed result). */
package owncloud.android.lib.common.operations;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethodBase;

import owncloud.android.lib.common.OwnCloudClient;

public abstract class RemoteOperation {
    public abstract RemoteOperationResult execute(OwnCloudClient client);

    protected static RemoteOperationResult run(OwnCloudClient client, HttpMethodBase method, int... successCodes) {
        try {
            int status = client.executeMethod(method);
            client.exhaustResponse(method.getResponseBodyAsStream());
            boolean success = false;
            for (int code : successCodes) {
                success |= status == code;
            }
            return new RemoteOperationResult(success, status, method.getResponseHeaders());
        } catch (IOException e) {
            return new RemoteOperationResult(false, -1, null);
        } finally {
            method.releaseConnection();
        }
    }
}
