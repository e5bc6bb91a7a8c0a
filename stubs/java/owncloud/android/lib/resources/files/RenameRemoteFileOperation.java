/* Stand-in for the ownCloud library's RenameRemoteFileOperation (with this copy's setCoverState): MOVE to
 * newName in the same folder; Overwrite follows the cover state, and a refused overwrite (412) gives
 * INVALID_OVERWRITE. */
package owncloud.android.lib.resources.files;

import java.io.File;

import org.apache.jackrabbit.webdav.client.methods.MoveMethod;

import owncloud.android.lib.common.OwnCloudClient;
import owncloud.android.lib.common.network.WebdavUtils;
import owncloud.android.lib.common.operations.RemoteOperation;
import owncloud.android.lib.common.operations.RemoteOperationResult;

public class RenameRemoteFileOperation extends RemoteOperation {
    private final String oldName;
    private final String oldRemotePath;
    private final String newName;
    private final String newRemotePath;
    private boolean cover;

    public RenameRemoteFileOperation(String oldName, String oldRemotePath, String newName, boolean isFolder) {
        this.oldName = oldName;
        this.oldRemotePath = oldRemotePath;
        this.newName = newName;
        String parent = new File(oldRemotePath).getParent();
        parent = parent.endsWith(FileUtils.PATH_SEPARATOR) ? parent : parent + FileUtils.PATH_SEPARATOR;
        this.newRemotePath = parent + newName + (isFolder ? FileUtils.PATH_SEPARATOR : "");
    }

    /** Whether an existing file of the new name is overwritten. */
    public void setCoverState(boolean cover) {
        this.cover = cover;
    }

    @Override
    public RemoteOperationResult execute(OwnCloudClient client) {
        if (newName.equals(oldName)) {
            return new RemoteOperationResult(true, 0, null);
        }
        String base = client.getWebdavUri().toString();
        return run(client, new MoveMethod(base + WebdavUtils.encodePath(oldRemotePath),
                base + WebdavUtils.encodePath(newRemotePath), cover), 201, 204);
    }
}
