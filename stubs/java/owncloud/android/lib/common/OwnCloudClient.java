/* Stand-in for the ownCloud Android library's OwnCloudClient (repackaged here as owncloud.android.lib; not on
 * Maven Central): a commons-httpclient 3 client bound to the WebDAV server's base URI. */
package owncloud.android.lib.common;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;

public class OwnCloudClient extends HttpClient {
    private final Uri baseUri;
    private boolean followRedirects = true;

    public OwnCloudClient(Uri baseUri, HttpConnectionManager connectionMgr) {
        super(connectionMgr);
        this.baseUri = baseUri;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setCredentials(OwnCloudCredentials credentials) {
        credentials.applyTo(this);
    }

    /** The server's base URI; callers append the WebDAV path to it. */
    public Uri getWebdavUri() {
        return baseUri;
    }

    @Override
    public int executeMethod(HttpMethod method) throws IOException {
        // commons-httpclient cannot follow redirects of methods that send a body
        if (!(method instanceof EntityEnclosingMethod)) {
            method.setFollowRedirects(followRedirects);
        }
        return super.executeMethod(method);
    }

    /** Reads the rest of a response body and closes it, so the connection can be reused. */
    public void exhaustResponse(InputStream responseBodyAsStream) {
        if (responseBodyAsStream != null) {
            try {
                byte[] buf = new byte[4096];
                while (responseBodyAsStream.read(buf) >= 0) {
                }
                responseBodyAsStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
