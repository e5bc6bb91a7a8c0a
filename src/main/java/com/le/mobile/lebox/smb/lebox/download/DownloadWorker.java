/*
 * Takes tasks from DownloadManager's pending list, fetches each remote path over WebDAV with an
 * OwnCloudClient built from ServerConfig, and writes the response body into a local file. State,
 * size and speed are written onto the DownloadBean at the task's position in DownloadManager's
 * download list, and the handler is told after each change. The task's position is looked up by id
 * before the request and again on every read, so other code that pauses or removes a task ends its
 * transfer. A finished task moves to the finished list and leaves the download list. A failed one
 * gets state 3 and is cancelled.
 */
package com.le.mobile.lebox.smb.lebox.download;

import android.net.Uri;
import android.os.Message;

import com.le.mobile.lebox.http.lebox.bean.DownloadBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.GetMethod;

import owncloud.android.lib.common.OwnCloudClient;
import owncloud.android.lib.common.OwnCloudClientFactory;
import owncloud.android.lib.common.OwnCloudCredentialsFactory;
import owncloud.android.lib.common.network.WebdavUtils;
import owncloud.android.lib.common.operations.RemoteOperationResult;

/**
 * Runs queued downloads one after another on the calling thread until running goes false; a thread
 * started on it while another still runs it waits for that one to leave. Handler messages: what 2
 * after a progress update, 1 after a finished file, 3 after a failed one.
 */
public class DownloadWorker implements Runnable {

    private static final String TAG = DownloadWorker.class.getSimpleName();

    private DownloadHandler handler; // download handler
    /**
     * Volatile so that a false written by setRunning on another thread is seen at the next pass of
     * the outer loop. The read loop does not check it.
     */
    private volatile boolean running = false; // 是否正在工作

    private int progress;
    /**
     * Bytes asked for per read: 4096.
     */
    protected int bufferSize = 1024*4;

    /**
     * Byte count at the last progress push, so each push measures only the bytes moved since the
     * one before.
     */
    long lastTransferred = 0;
    /**
     * Bytes per millisecond over the last interval; it is multiplied by 1000 before formatting,
     * which gives bytes per second.
     */
    long speed = 0;

    public DownloadWorker(DownloadHandler handler) {
        this.handler = handler;
    }

    /**
     * Sets running before looping, so isRunning is true as soon as a thread is inside. Each outer
     * pass handles one task with its own client, file and request.
     */
    public synchronized void run() {
        running = true;
        // Declared outside the loop so the catch block can use the index and bean from the pass
        // that failed.
        int index = 0;
        DownloadBean downloadBean = null;
        LogUtils.debug(TAG, "下载 fail this.run：" + running);
        while (running) {
            RandomAccessFile outputStream = null;
            GetMethod getMethod = null;
            // Stays -1 when something throws before the request returns, and -1 never counts as
            // success.
            int status = -1;
            try {
                List<DownloadBean> list = DownloadManager.getInstance().getPendingTasks();

                // Always takes the head of the pending list. An empty pending list ends the worker.
                if (list.isEmpty()) {
                    running = false;
                    continue;
                }
                downloadBean = list.get(0);
                // Later updates index into loadDownloadList, not the pending list, so the task's
                // position there is found by id. A result of -1 stops the worker.
                index = DownloadManager.getInstance().findTaskIndex(downloadBean.getDownId());
                LogUtils.debug(TAG, "等待下载列表数量：" + list.size() + "  正在下载列表中的第" + index + "项" + "   " + downloadBean.getLocalFileName());
                if(index == -1){
                    running=false;
                    continue;
                }

                OwnCloudClient client = OwnCloudClientFactory.createOwnCloudClient(Uri.parse(ServerConfig.getInstance().getBaseUrl()), ToastUtil.getContext(), true);
                client.setCredentials(OwnCloudCredentialsFactory.newBasicCredentials(ServerConfig.getInstance().getUser(), ServerConfig.getInstance().getPassword()));
                // Request URL is the client's WebDAV root followed by the encoded remote path.
                getMethod = new GetMethod(client.getWebdavUri() + WebdavUtils.encodePath(downloadBean.getRemotePath()));
                LogUtils.debug(TAG, "下载 get method ："+client.getWebdavUri() + WebdavUtils.encodePath(downloadBean.getRemotePath()));
                LogUtils.debug(TAG, "下载 downloadBean.getLocalPath()："+downloadBean.getLocalPath() + downloadBean.getLocalFileName());
                File targetFile = new File(downloadBean.getLocalPath() + downloadBean.getLocalFileName());
                // Opens or creates the target and truncates it to zero length. Every attempt
                // therefore writes the file again from byte 0.
                outputStream = new RandomAccessFile(targetFile, "rw");
                outputStream.setLength(0);
                // Marks the task as transferring (state 1) before the request is sent.
                DownloadBean update = DownloadManager.getInstance().loadDownloadList().get(index);
                update.setTransferState(1);
                try {
                    status = client.executeMethod(getMethod);
                    LogUtils.debug(TAG, "下载 status："+status);
                    // Only 200 counts as success. Any other status drains the body and then fails
                    // through the exception below.
                    if (isSuccessCode(status)) {
                        LogUtils.debug(TAG, "下载 isSuccess："+ "");
                        BufferedInputStream bis = new BufferedInputStream(getMethod.getResponseBodyAsStream());
                        Header contentHeader = getMethod.getResponseHeader("Content-Length");
                        long totalLength = 0;
                        // totalLength stays 0 when the header is missing or empty. A value that is
                        // not a number throws NumberFormatException, which lands in the failure
                        // path.
                        if (contentHeader != null && contentHeader.getValue().length() > 0) {
                            totalLength = Long.parseLong(contentHeader.getValue());
                        }
                        long transferredLength = 0;
                        // Reset for each file so the first speed is not measured against the
                        // previous file's count.
                        lastTransferred = 0;
                        byte[] buffer = new byte[bufferSize];
                        int readCount;
                        // Start of the current progress interval. It moves forward only when a
                        // push happens.
                        long time1 = System.currentTimeMillis();
                        while (true) {
                            readCount = bis.read(buffer);
                            // The index is looked up again on every read. A task paused or taken
                            // out of the list (-1) ends the transfer, and later updates use the
                            // task's current position.
                            if (readCount != -1 && (index = DownloadManager.getInstance().findTaskIndex(downloadBean.getDownId())) != -1) {
                                outputStream.write(buffer, 0, readCount);
                                transferredLength += readCount;

                                LogUtils.debug(TAG, "下载 transferredLength："+ transferredLength);
                                // 每秒更新一次进度
                                long time2 = System.currentTimeMillis();
                                // Progress is pushed only when more than 1000 ms have passed since
                                // the last push.
                                if (time2 - time1 > 1000) {
                                    // Example: 600000 bytes in 1200 ms gives 500 bytes per ms.
                                    // Integer division drops any remainder, and the figure is
                                    // shown as 500000 per second.
                                    speed = (transferredLength - lastTransferred) / (int)(time2 - time1);
                                    LogUtils.debug(TAG, "下载 mspeed："+ speed);

                                    DownloadBean update1 = DownloadManager.getInstance().loadDownloadList().get(index);
                                    update1.setTransferSize(transferredLength);
                                    update1.setTransferSpeed(ToastUtil.formatSpeed(speed * 1000 + ""));
                                    lastTransferred = transferredLength;
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                    time1 = time2;
                                }
                            } else {
                                // Reached at end of stream or when the task is gone. The worker
                                // goes on only if more pending tasks remain.
                                List<DownloadBean> list1 = DownloadManager.getInstance().getPendingTasks();
                                // //下一个下载
                                if (list1.size() > 0) {
                                    LogUtils.debug(TAG, "下载列表中下一个");
                                    running = true;
                                } else {
                                    running = false;
                                }
                                break;
                            }
                        }

                        // When the bytes read differ from Content-Length (for example, no header
                        // but data arrived), the rest of the body is drained before the connection
                        // is released.
                        if (transferredLength != totalLength) {
                            client.exhaustResponse(getMethod.getResponseBodyAsStream());
                        }
                    } else {
                        client.exhaustResponse(getMethod.getResponseBodyAsStream());
                    }
                } finally {
                    // Runs whether or not reading threw, so the file is closed and the connection
                    // released in every case.
                    if (outputStream != null)
                        outputStream.close();
                    getMethod.releaseConnection();
                }

                // A task paused or deleted during the transfer is neither finished nor failed.
                if (index == -1) {
                    continue;
                }
                // Success depends only on the status being 200, not on whether transferredLength
                // reached totalLength.
                RemoteOperationResult result = new RemoteOperationResult(isSuccessCode(status), status, getMethod.getResponseHeaders());

                LogUtils.debug(TAG, "下载 result.getCode() =："+result.getCode() );
                if (result.getCode() == RemoteOperationResult.ResultCode.OK){
                    progress = 100;

                    LogUtils.debug(TAG, "下载完成");
                    // Order matters: removal by index uses the position from the last lookup, and
                    // only then is the task deleted by id.
                    DownloadManager.getInstance().getFinishedList().add(downloadBean);
                    DownloadManager.getInstance().loadDownloadList().remove(index);
                    DownloadManager.getInstance().deleteTask(downloadBean.getDownId());
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }else {
                    // Thrown so that a non-OK result goes through the same failure handling as an
                    // I/O error.
                    throw new DownloadException("JackrabbitDownloader error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, "下载 fail run：" + running + "index =" + index);
                LogUtils.debug(TAG, "下载 fail size " + DownloadManager.getInstance().loadDownloadList().size());
                // An empty download list stops the worker without marking anything.
                if(DownloadManager.getInstance().loadDownloadList().size() == 0){
                    running = false;
                }
                // A failure is marked only while running and when the last known index still falls
                // inside the download list.
                if (running && (index != -1) && index < DownloadManager.getInstance().loadDownloadList().size()) {
                    LogUtils.debug(TAG, "下载失败" + DownloadManager.getInstance().loadDownloadList().get(index).getLocalFileName());
                    DownloadBean update = DownloadManager.getInstance().loadDownloadList().get(index);
                    update.setTransferState(3);
                    // The task is cancelled by the id of the entry at that index.
                    DownloadManager.getInstance().cancelTask(DownloadManager.getInstance().loadDownloadList().get(index).getDownId());
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    if (running && DownloadManager.getInstance().getPendingTasks().size() > 0) {
                        running = true;
                    } else {
                        running = false;
                    }
                }

            }
        }

    }

    /**
     * Any code other than 200, including other 2xx codes, counts as failure.
     */
    private boolean isSuccessCode(int statusCode) {
        return statusCode == 200;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting false ends the worker at its next outer pass, not in the middle of a file. The
     * worker sets it back to true after a transfer if pending tasks remain.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

}
