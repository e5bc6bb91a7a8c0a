/*
 * Keeps the in-memory list of upload tasks for the current ssid and code, stores each task through
 * LitePal, and starts the shared UploadThread when pending items exist. States 0 and 1 count as
 * pending; pausing writes 2 and markUploadFailed writes 3. Pausing, saving and clearing first set
 * the worker's running flag to false. Enqueueing, resuming and startUploading start a new thread
 * on the worker only when it reports not running. Progress goes out through a ProgressNotifier to
 * ProgressObserver2 instances, and list changes go out as UploadHandler messages.
 */
package com.le.mobile.lebox.smb.lebox.download;

import android.content.ContentValues;
import android.os.Message;
import android.text.TextUtils;

import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.http.lebox.bean.LocalBaseModel;
import com.le.mobile.lebox.http.lebox.bean.UploadBean;
import com.le.mobile.lebox.smb.lebox.LeboxPaths;
import com.le.mobile.lebox.smb.lebox.SmbFileHelper;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jcifs.smb.SmbFile;

public class UploadManager {

    private static final String TAG = UploadManager.class.getSimpleName();

    private static UploadManager instance;
    private ProgressNotifier progressNotifier;
    /**
     * Replaced as a whole by loadUploads and changed in place elsewhere. Indexes from
     * findActiveIndex point into this list.
     */
    private List<UploadBean> uploadList;
    private UploadHandler handler;
    /**
     * Static, but set only by the private constructor, so it exists once getInstance has been
     * called.
     */
    private static UploadThread uploadWorker;

    private UploadManager() {
        progressNotifier = new ProgressNotifier();
        uploadList = new ArrayList<UploadBean>();
        handler = new UploadHandler();
        uploadWorker = new UploadThread(handler);
    }

    public synchronized static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public UploadThread getUploadWorker() {
        return uploadWorker;
    }

    /**
     * Each item gets a new UUID id, zero progress, state 0 and the current ssid and code, so
     * loadUploads finds it again. After that the worker may be started, and a time sync is asked
     * for.
     */
    public void enqueueFiles(List<LocalBaseModel> items, String uploadPath) {

        for (int i = 0; i < items.size(); i++) {
            LocalBaseModel item = items.get(i);

            UploadBean upload = new UploadBean();
            upload.setUpId(UUID.randomUUID().toString());
            String newName = item.getName();
            // Drops the SMB share prefix of uploadPath, leaving the folder below the share.
            upload.setRemotePath("/webdav/USB-disk-1/" + uploadPath.substring(LeboxPaths.getSmbBaseUrl().length()));
            upload.setLocalPath(item.getPath());

            upload.setTotalSize(item.getTotalSize());
            upload.setTransferSize(0);

            upload.setSsid(QrCodeSettings.getSsid());
            upload.setCode(QrCodeSettings.getCode());
            upload.setTransferSpeed("");
            upload.setTransferState(0);
            try {
                // 查重
                if (new SmbFile(uploadPath + newName).exists()) {
                    String name = SmbFileHelper.nextAvailableName(uploadPath, newName);
                    upload.setLocalFileName(name);

                } else {
                    upload.setLocalFileName(newName);
                }
                // Failures in the check or in save() skip this item, so it is neither listed
                // nor announced.
                upload.save();
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
                continue;
            }
            uploadList.add(upload);
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }

        // A new thread is started only when the worker reports not running, so two threads are not
        // started from here for one running worker.
        if (getPendingUploads().size() > 0) {
            if (uploadWorker.isRunning() == false) {
                new Thread(uploadWorker).start();
            }
        }

        // 同步时间
        if (ConnectionMonitor.getInstance().isConnected() && !TextUtils.isEmpty(HeartbeatManager.getInstance().getToken())) {
            ApiClient.getInstance().syncTime(new ApiClient.TaskCallback<LetvHttpBaseModel>() {

                @Override
                public void onResult(int totalPages, String currentPage, String nextPage, LetvHttpBaseModel result) {

                    if (totalPages == 0) {
                        LogUtils.debug(TAG, "syncTime success");
                    }
                }
            });
        }

    }

    /**
     * Builds a new list on each call with the items in state 0 or 1; removing from it leaves
     * uploadList unchanged.
     */
    public List<UploadBean> getPendingUploads() {
        List<UploadBean> list = new ArrayList<UploadBean>();
        for (int i = 0; i < uploadList.size(); i++) {
            UploadBean upload = uploadList.get(i);
            if (upload.getTransferState() == 0
                    || upload.getTransferState() == 1) {
                list.add(upload);
            }
        }
        return list;
    }

    /**
     * Stops the worker for every upload, not just this one, then writes state 2 and the current
     * transferSize to the database and to the in-memory item. The item is found by indexOf; if it
     * is absent, get(-1) throws IndexOutOfBoundsException.
     */
    public void pauseUpload(UploadBean upload) {
        UploadManager.getInstance().getUploadWorker().setRunning(false);

        ContentValues values = new ContentValues();
        values.put("transferState", 2);
        values.put("transferSize", upload.getTransferSize());
        org.litepal.crud.DataSupport.updateAll(UploadBean.class, values, "upId = ?", upload.getUpId());
        int index = uploadList.indexOf(upload);
        uploadList.get(index).setTransferState(2);
    }

    /**
     * Items in state 3 keep their state; every other item is paused, and each pause clears running
     * again.
     */
    public void pauseAll() {

        UploadManager.getInstance().getUploadWorker().setRunning(false);
        for (int i = 0; i < uploadList.size(); i++) {
            UploadBean upload = uploadList.get(i);
            if (upload.getTransferState() != 3) {
                pauseUpload(upload);
            }
        }
    }

    /**
     * Writes only transferSize, not state, then empties the list, so the next loadUploads reads
     * from the database again.
     */
    public void saveUploadList() {
        if (uploadList.size() > 0) {
            LogUtils.debug(TAG, "保存上传列表");
            UploadManager.getInstance().getUploadWorker().setRunning(false);
            for (int i = 0; i < uploadList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("transferSize", uploadList.get(i).getTransferSize());
                org.litepal.crud.DataSupport.updateAll(UploadBean.class, values, "upId = ?", uploadList.get(i).getUpId());
            }
            uploadList.clear();
        }
    }

    /**
     * Sets state 0 both in memory and in the database, then starts the worker if it is idle. Like
     * pauseUpload, it throws when the item is not in the list.
     */
    public void resumeUpload(UploadBean upload) {
        int index = uploadList.indexOf(upload);
        uploadList.get(index).setTransferState(0);
        ContentValues values = new ContentValues();
        values.put("transferState", 0);
        org.litepal.crud.DataSupport.updateAll(UploadBean.class, values, "upId = ?", upload.getUpId());
        if (getPendingUploads().size() > 0) {

            if (UploadManager.getInstance().getUploadWorker().isRunning() == false) {
                new Thread(UploadManager.getInstance().getUploadWorker()).start();
            }
        }
    }

    /**
     * Removes the items from memory first. An exception logs and skips the database rows and files
     * of the items that remain.
     */
    public void deleteUploads(List<UploadBean> uploads) {
        uploadList.removeAll(uploads);
        try {
            for (int i = 0; i < uploads.size(); i++) {
                org.litepal.crud.DataSupport.deleteAll(UploadBean.class, "upId = ?", uploads.get(i).getUpId());
                File file = new File(uploads.get(i).getRemotePath() + uploads.get(i).getLocalFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
    }

    public void addObserver(ProgressObserver2 observer) {
        progressNotifier.addObserver(observer);
    }

    public void removeObserver(ProgressObserver2 observer) {
        progressNotifier.deleteObserver(observer);
    }

    /**
     * Observers receive the value as an Integer through ProgressNotifier.
     */
    public void notifyProgress(int progress) {
        progressNotifier.notifyProgress(progress);
    }

    /**
     * Keeps a non-empty in-memory list, otherwise loads it from the database, and starts the
     * worker when something is pending.
     */
    public void startUploading() {
        uploadList = loadUploads();
        if (getPendingUploads().size() > 0) {
            if (uploadWorker.isRunning() == false) {
                LogUtils.debug(TAG, "--------登陆成功之后----------开启上传线程");
                new Thread(uploadWorker).start();
            }
        }

    }

    /**
     * The database is queried only when the in-memory list is null or empty. Rows are filtered by
     * the current ssid and code from QrCodeSettings.
     */
    public List<UploadBean> loadUploads() {
        if (uploadList != null && uploadList.size() > 0) {
            return uploadList;
        }
        uploadList = org.litepal.crud.DataSupport.where("ssid =? and code =?", QrCodeSettings.getSsid(), QrCodeSettings.getCode())
                .find(UploadBean.class);
        return uploadList;
    }

    /**
     * Marking every item 2 makes findActiveIndex return -1 for all of them before the list is
     * emptied. A failure while deleting files skips the database delete, but the list is still
     * cleared.
     */
    public void clearAll() {
        UploadManager.getInstance().getUploadWorker().setRunning(false);
        for (int i = 0; i < uploadList.size(); i++) {
            UploadBean upload = uploadList.get(i);
            upload.setTransferState(2);
        }
        try {
            for (int i = 0; i < uploadList.size(); i++) {
                File file = new File(uploadList.get(i).getRemotePath() + uploadList.get(i).getLocalFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
            org.litepal.crud.DataSupport.deleteAll(UploadBean.class, "ssid =? and code =?", QrCodeSettings.getSsid(), QrCodeSettings.getCode());
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
        uploadList.clear();
    }

    /**
     * Changes only the database row; the in-memory item keeps its state until the list is loaded
     * again.
     */
    public void markUploadFailed(String uploadId) {
        ContentValues values = new ContentValues();
        values.put("transferState", 3);
        org.litepal.crud.DataSupport.updateAll(UploadBean.class, values, "upId = ?", uploadId);
    }

    /**
     * Deletes only the database row; uploadList is not changed.
     */
    public void deleteUpload(String id) {
        org.litepal.crud.DataSupport.deleteAll(UploadBean.class, "upId = ?", id);
    }

    /**
     * Returns the item's position in uploadList by id. A paused (2) or failed (3) item counts as
     * not found and gives -1.
     */
    public int findActiveIndex(String id) {
        for (int i = 0; i < uploadList.size(); i++) {
            UploadBean item = uploadList.get(i);
            if (item.getUpId().equals(id) && item.getTransferState() != 2
                    && item.getTransferState() != 3) {
                return i;
            }
        }
        return -1;
    }
}
