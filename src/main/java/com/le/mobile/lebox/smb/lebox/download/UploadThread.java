/*
 * Uploads queued entries one at a time over WebDAV. Each pass of run takes the first entry from
 * UploadManager.getPendingUploads, PUTs the local file under a temporary remote name, renames it
 * to its final name and then removes the entry from UploadManager. Results go to UploadHandler as
 * message codes: 1 after a finished upload, 2 for each progress report and 3 after a failure.
 * progressListener shares index, upload and put with run, and aborts the PUT once the entry can no
 * longer be found as active. The loop ends when nothing is pending, when the head entry is not
 * active, or when running is found false at the top of a pass.
 */
package com.le.mobile.lebox.smb.lebox.download;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.le.mobile.lebox.http.lebox.bean.UploadBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.jackrabbit.webdav.client.methods.PutMethod;

import owncloud.android.lib.common.OwnCloudClient;
import owncloud.android.lib.common.OwnCloudClientFactory;
import owncloud.android.lib.common.OwnCloudCredentialsFactory;
import owncloud.android.lib.common.network.FileRequestEntity;
import owncloud.android.lib.common.network.OnDatatransferProgressListener;
import owncloud.android.lib.common.network.WebdavUtils;
import owncloud.android.lib.common.operations.RemoteOperationResult;
import owncloud.android.lib.resources.files.CreateRemoteFolderOperation;
import owncloud.android.lib.resources.files.FileUtils;
import owncloud.android.lib.resources.files.RemoveRemoteFileOperation;
import owncloud.android.lib.resources.files.RenameRemoteFileOperation;

public class UploadThread extends Thread {

    private static final String TAG = UploadThread.class.getSimpleName();

    /**
     * Volatile so that setRunning from another thread is seen here. The flag is only checked at
     * the top of each pass; a transfer already in progress is stopped by pausing its entry.
     */
    private volatile boolean running;

    private UploadHandler handler;

    /**
     * Percent shown to the handler: progressListener keeps it at 99 or below, and it becomes 100
     * only after the rename has succeeded.
     */
    int progress;

    /**
     * Bytes sent at the last progress report, used as the baseline for the speed of the next one;
     * reset to 0 before every PUT.
     */
    long transferred =0;

    /**
     * Position in the upload list of the entry being uploaded, from findActiveIndex.
     */
    private int index;

    /**
     * The entry being uploaded and its PUT, which progressListener aborts once the entry is paused.
     */
    private UploadBean upload;
    private PutMethod put;

    /**
     * running starts false, so isRunning reports false until run has begun.
     */
    public UploadThread(UploadHandler handler) {
        this.handler = handler;
        running = false;
    }

    @Override
    public synchronized void run() {
        index = 0;
        running = true;
        while (running) {
            try {
                List<UploadBean> pendingUploads = UploadManager.getInstance().getPendingUploads();
                // An empty pending list ends the loop without sending any message.
                if (pendingUploads.isEmpty()) {
                    running = false;
                    continue;
                }
                // Always the head of the pending list: a finished entry is removed below, so the
                // next pass picks up the following one.
                upload = pendingUploads.get(0);
                index = UploadManager.getInstance().findActiveIndex(upload.getUpId());
                LogUtils.debug(TAG, "等待上传列表数量：" + pendingUploads.size() + "  正在上传列表中的第" + index + "项   " + upload.getLocalFileName());
                // An entry that is pending but not found as active stops the whole loop rather
                // than being skipped.
                if (index == -1) {
                    running = false;
                    continue;
                }
                LogUtils.debug(TAG,"tempPath here"+upload.getRemotePath() + upload.getLocalFileName());
                // upload under a temporary name first, renamed once the transfer is complete
                String tempPath = upload.getRemotePath() + upload.getLocalFileName() + ".webdavloader";
                // Both names are last path components. For remote path "/a/" and local name
                // "b.jpg", tempPath is "/a/b.jpg.webdavloader", tempName "b.jpg.webdavloader" and
                // fileName "b.jpg". The remote path is concatenated as is, with no separator
                // added.
                String tempName = new File(tempPath).getName();
                String fileName = new File(upload.getRemotePath() + upload.getLocalFileName()).getName();

                // A new client is built on every pass, with base URL, user and password read from
                // ServerConfig at that moment, so changed settings take effect with the next
                // upload.
                OwnCloudClient mClient = OwnCloudClientFactory.createOwnCloudClient(
                        Uri.parse(ServerConfig.getInstance().getBaseUrl()),
                        ToastUtil.getContext(),
                        true
                );
                mClient.setCredentials(
                        OwnCloudCredentialsFactory.newBasicCredentials(
                                ServerConfig.getInstance().getUser(),
                                ServerConfig.getInstance().getPassword()
                        )
                );

                LogUtils.debug(TAG,"PutMethod path:"+mClient.getWebdavUri() + WebdavUtils.encodePath(tempPath));
                put = new PutMethod(mClient.getWebdavUri() + WebdavUtils.encodePath(tempPath));
                try {
                    // Creates the parent folder of the final path. Any exception is only printed,
                    // and the PUT is tried anyway.
                    new CreateRemoteFolderOperation(
                            FileUtils.getParentPath(upload.getRemotePath() + upload.getLocalFileName()),
                            true
                    ).execute(mClient);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File file = new File(upload.getLocalPath());
                String mimeType = MimeTypes.getMimeType(upload.getLocalPath());
                Log.d(TAG, "current file mimeType: %s" + mimeType);
                file.length();

                // The entity streams the file, and its only progress listener is progressListener.
                FileRequestEntity entity = new FileRequestEntity(file, mimeType);
                Set<OnDatatransferProgressListener> listeners = new HashSet<OnDatatransferProgressListener>();
                listeners.add(progressListener);
                entity.addDatatransferProgressListeners(listeners);
                put.setRequestEntity(entity);
                transferred = 0;
                int status;
                // Sets transfer state 1 on the entry at index before the transfer starts.
                UploadManager.getInstance().loadUploads().get(index).setTransferState(1);
                try {
                    status = mClient.executeMethod(put);
                    mClient.exhaustResponse(put.getResponseBodyAsStream());
                } finally {
                    put.releaseConnection();  // let the connection available for other methods
                }
                RemoteOperationResult result = new RemoteOperationResult(
                        isSuccessCode(status), status, put.getResponseHeaders());
                // Any status outside isSuccessCode, or an exception, ends the pass in the failure
                // branch.
                if (result.getCode() != RemoteOperationResult.ResultCode.OK) {
                    throw new DownloadException("JackrabbitUploader error");
                }

                // 改名的时候不需要带路径
                RenameRemoteFileOperation renameOperation = new RenameRemoteFileOperation(
                        tempName,
                        tempPath,
                        fileName,
                        false
                );
                renameOperation.setCoverState(true);    // 传输完成直接覆盖
                RemoteOperationResult renameOperationResult = renameOperation.execute(mClient);
                // OK and INVALID_OVERWRITE both count as done. Any other rename code deletes the
                // temporary file and throws, so the entry is marked failed; the result of the
                // delete is not checked.
                if (RemoteOperationResult.ResultCode.OK != renameOperationResult.getCode()
                        && RemoteOperationResult.ResultCode.INVALID_OVERWRITE != renameOperationResult.getCode()) {
                    //调用删除接口
                    RemoveRemoteFileOperation removeOperation = new RemoveRemoteFileOperation(tempPath);
                    RemoteOperationResult removeOperationResult = removeOperation.execute(mClient);
                    throw new UploadException("Upload down but rename error" + " and the error code = " + renameOperationResult.getCode());
                } else {
                    // With INVALID_OVERWRITE only the temporary file is deleted, and the upload
                    // still counts as a success.
                    if (RemoteOperationResult.ResultCode.INVALID_OVERWRITE == renameOperationResult.getCode()) {
                        //文件已存在，直接调用删除接口
                        RemoveRemoteFileOperation removeOperation = new RemoveRemoteFileOperation(tempPath);
                        RemoteOperationResult removeOperationResult = removeOperation.execute(mClient);
                    }
                }
                progress = 100;
                Log.d(TAG, "current mProgress = 100 : %s" + mimeType);

                // index here is the last value written by progressListener, or the one from
                // findActiveIndex at the start of the pass if no callback ran.
                UploadManager.getInstance().loadUploads().remove(index);
                UploadManager.getInstance().deleteUpload(upload.getUpId());

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (Exception ex) {
                LogUtils.debug(TAG, "上传失败" + "index=" + index + "size:" + UploadManager.getInstance().loadUploads().size());
                if (UploadManager.getInstance().loadUploads().size() == 0) {
                    running = false;
                }
                // When index is -1, as after an abort for a paused entry, this branch is skipped
                // and running is left as it is, so the loop moves on to the next pending entry.
                if (running && index != -1 && index < UploadManager.getInstance().loadUploads().size()) {
                    LogUtils.debug(TAG, "上传失败" + UploadManager.getInstance().loadUploads().get(index).getLocalFileName());
                    UploadManager.getInstance().loadUploads().get(index).setTransferState(3);
                    UploadManager.getInstance().markUploadFailed(UploadManager.getInstance().loadUploads().get(index).getUpId());
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    // After a failure the loop goes on only while getPendingUploads still returns
                    // entries.
                    if (running && UploadManager.getInstance().getPendingUploads().size() > 0) {
                        running = true;
                    } else {
                        running = false;
                    }
                }
            }
        }
    }

    /**
     * Reports at most once per second. lastTime starts at 0, so the first callback always reports.
     * Every callback looks the entry up again: once it is paused or gone (-1), the PUT is aborted,
     * as the download's read loop ends a paused download.
     */
    private OnDatatransferProgressListener progressListener = new OnDatatransferProgressListener() {
        private long now;
        private long lastTime;

        @Override
        public void onTransferProgress(long progressRate, long totalTrans, long totalSize, String fileName) {
            // This lookup also rewrites the index that run later uses to remove the entry.
            if ((index = UploadManager.getInstance().findActiveIndex(upload.getUpId())) == -1) {
                put.abort();
                return;
            }
            now = System.currentTimeMillis();
            long uploadSpeed;
            if (now - lastTime > 1000) {
                // Bytes per millisecond since the last report: 3,000,000 bytes over 1,500 ms gives
                // 2000, passed on below as 2000000 per second. The division is integer, so 500
                // bytes over 1,001 ms gives 0.
                uploadSpeed = (totalTrans - transferred) / (now - lastTime);
                LogUtils.debug(TAG, "upload speed：" + uploadSpeed);
                lastTime = now;

                // For example, 512,000 of 1,024,000 bytes gives 50. A complete transfer gives 100
                // and is held at 99, because the rename is still to come.
                int rate = (int) (totalTrans * 100 / totalSize);
                LogUtils.debug(TAG, "upload progress：" + rate);
                if (100 == rate) {
                    rate = 99;
                }
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                progress = rate;
                transferred = totalTrans;
                // Writes the transfer size and speed onto the entry at the index refreshed above.
                UploadManager.getInstance().loadUploads().get(index).setTransferSize(totalTrans);
                UploadManager.getInstance().loadUploads().get(index).setTransferSpeed(ToastUtil.formatSpeed("" + uploadSpeed * 1000));
            }
        }
    };

    private boolean isSuccessCode(int statusCode) {
        // Only 200, 201 and 204 count as success; 207 or 409, for example, fail the upload.
        return ((statusCode == 200)
                || (statusCode == 201)
                || (statusCode == 204));
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
