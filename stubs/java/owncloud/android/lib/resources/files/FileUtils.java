/* Stand-in for the ownCloud library's FileUtils. */
package owncloud.android.lib.resources.files;

import java.io.File;

public class FileUtils {
    public static final String PATH_SEPARATOR = "/";

    /** The parent folder of a remote path, ending with "/". */
    public static String getParentPath(String remotePath) {
        String parentPath = new File(remotePath).getParent();
        return parentPath.endsWith(PATH_SEPARATOR) ? parentPath : parentPath + PATH_SEPARATOR;
    }
}
