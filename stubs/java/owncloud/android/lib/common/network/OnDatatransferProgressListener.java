/* Stand-in for the ownCloud library's transfer progress listener. */
package owncloud.android.lib.common.network;

public interface OnDatatransferProgressListener {
    void onTransferProgress(long progressRate, long totalTransferredSoFar, long totalToTransfer, String fileAbsoluteName);
}
