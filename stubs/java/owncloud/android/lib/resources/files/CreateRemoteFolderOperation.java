/* Stand-in for the ownCloud library's CreateRemoteFolderOperation: MKCOL; an existing folder (405) counts
 * as done, and a missing parent (409) is created first when createFullPath is set. */
package owncloud.android.lib.resources.files;

import org.apache.jackrabbit.webdav.client.methods.MkColMethod;

import owncloud.android.lib.common.OwnCloudClient;
import owncloud.android.lib.common.network.WebdavUtils;
import owncloud.android.lib.common.operations.RemoteOperation;
import owncloud.android.lib.common.operations.RemoteOperationResult;

public class CreateRemoteFolderOperation extends RemoteOperation {
    private final String remotePath;
    private final boolean createFullPath;

    public CreateRemoteFolderOperation(String remotePath, boolean createFullPath) {
        this.remotePath = remotePath;
        this.createFullPath = createFullPath;
    }

    /**
     * Names are not checked for invalid characters here; the ownCloud operation refuses such names
     * before sending MKCOL.
     */
    @Override
    public RemoteOperationResult execute(OwnCloudClient client) {
        RemoteOperationResult result = mkcol(client);
        if (result.getHttpCode() == 409 && createFullPath) {
            result = new CreateRemoteFolderOperation(FileUtils.getParentPath(remotePath), true).execute(client);
            if (result.isSuccess()) {
                result = mkcol(client);
            }
        }
        return result;
    }

    private RemoteOperationResult mkcol(OwnCloudClient client) {
        return run(client, new MkColMethod(client.getWebdavUri() + WebdavUtils.encodePath(remotePath)), 201, 405);
    }
}
