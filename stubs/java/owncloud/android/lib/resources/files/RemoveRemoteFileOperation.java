/* Stand-in for the ownCloud library's RemoveRemoteFileOperation: DELETE. */
package owncloud.android.lib.resources.files;

import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;

import owncloud.android.lib.common.OwnCloudClient;
import owncloud.android.lib.common.network.WebdavUtils;
import owncloud.android.lib.common.operations.RemoteOperation;
import owncloud.android.lib.common.operations.RemoteOperationResult;

public class RemoveRemoteFileOperation extends RemoteOperation {
    private final String remotePath;

    public RemoveRemoteFileOperation(String remotePath) {
        this.remotePath = remotePath;
    }

    @Override
    public RemoteOperationResult execute(OwnCloudClient client) {
        // A 404 fails here; ownCloud's operation counts a missing file as removed.
        return run(client, new DeleteMethod(client.getWebdavUri() + WebdavUtils.encodePath(remotePath)), 200, 204);
    }
}
