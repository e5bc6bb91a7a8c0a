/* Stand-in for the ownCloud library's credentials: a user name and password sent as preemptive Basic
 * authentication (nothing is sent for an empty user name). */
package owncloud.android.lib.common;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

public class OwnCloudCredentials {
    private final String username;
    private final String password;

    OwnCloudCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    void applyTo(OwnCloudClient client) {
        if (username == null || username.length() == 0) {
            client.getState().clearCredentials();
            client.getParams().setAuthenticationPreemptive(false);
            return;
        }
        client.getParams().setAuthenticationPreemptive(true);
        client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
    }
}
