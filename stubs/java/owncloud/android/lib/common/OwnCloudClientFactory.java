/* Stand-in for the ownCloud library's OwnCloudClientFactory: clients share one connection manager. */
package owncloud.android.lib.common;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

public class OwnCloudClientFactory {
    private static MultiThreadedHttpConnectionManager connManager;

    /**
     * No custom SSL socket factory is registered here, unlike the ownCloud library.
     */
    public static synchronized OwnCloudClient createOwnCloudClient(Uri uri, Context context, boolean followRedirects) {
        if (connManager == null) {
            connManager = new MultiThreadedHttpConnectionManager();
            connManager.getParams().setDefaultMaxConnectionsPerHost(5);
        }
        OwnCloudClient client = new OwnCloudClient(uri, connManager);
        client.setFollowRedirects(followRedirects);
        return client;
    }
}
