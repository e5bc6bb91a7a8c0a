/* Stand-in for the ownCloud library's WebdavUtils: percent-encodes a path (UTF-8), keeping the slashes. */
package owncloud.android.lib.common.network;

import android.net.Uri;

public class WebdavUtils {
    public static String encodePath(String remoteFilePath) {
        return Uri.encode(remoteFilePath, "/");
    }
}
