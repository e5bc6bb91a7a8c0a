/*
 * Queues downloads of SMB files as DownloadBean rows stored through LitePal's DataSupport and
 * mirrored in the in-memory downloadList. One shared DownloadWorker runnable is started on a new
 * Thread whenever pending tasks exist and isRunning() is false; adding, resuming, deleting and
 * loading tasks all end with that check. Transfer states 0 and 1 count as pending, pauseTask
 * writes 2 and cancelTask writes 3. Tasks are loaded and cleared for the ssid and code currently
 * held by QrCodeSettings. Progress flags reach registered ProgressObservers through notifyProgress
 * and DownloadNotifier.
 */
package com.le.mobile.lebox.smb.lebox.download;

import android.content.ContentValues;
import android.os.Message;

import com.le.mobile.lebox.http.lebox.bean.DownloadBean;
import com.le.mobile.lebox.smb.lebox.LeboxPaths;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.ui.storage.StorageItem;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jcifs.smb.SmbFile;

import org.litepal.crud.DataSupport;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static DownloadManager instance;
    /**
     * There is a single worker, created in the constructor. Each start wraps this same runnable in
     * a fresh Thread.
     */
    private static DownloadWorker downloadThread;
    private DownloadNotifier notifier = new DownloadNotifier();
    private List<DownloadBean> downloadList = new ArrayList<>();
    private List<DownloadBean> finishedList = new ArrayList<>();
    /**
     * Receives a message with what set to 2 for each task added, and is handed to the worker in
     * the constructor.
     */
    private DownloadHandler progressHandler = new DownloadHandler();

    private DownloadManager() {
        downloadThread = new DownloadWorker(progressHandler);
    }

    /**
     * Lazy creation is synchronized, so concurrent first calls still produce one instance and one
     * worker.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void addDownloadTasks(List<SmbFile> smbFiles) {
        for (int i = 0; i < smbFiles.size(); i++) {
            SmbFile s = smbFiles.get(i);
            DownloadBean downloadBean = new DownloadBean();
            String fileName = s.getName();
            downloadBean.setDownId(UUID.randomUUID().toString());
            StringBuilder remotePath = new StringBuilder();
            // The SMB base URL prefix is cut from the file path and replaced with the WebDAV
            // prefix. A file at base + "a/b.mp4" becomes "/webdav/USB-disk-1/a/b.mp4". This needs
            // the file path to start with the current base URL. A null base URL throws here,
            // outside the try, and ends the whole loop.
            remotePath.append("/webdav/" + "USB-disk-1/" + s.getPath().substring(LeboxPaths.getSmbBaseUrl().length()));
            downloadBean.setRemotePath(remotePath.toString());
            downloadBean.setLocalPath(LeboxPaths.getStorageDir());
            downloadBean.setTotalSize(s.getContentLength());
            downloadBean.setSsid(QrCodeSettings.getSsid());
            downloadBean.setCode(QrCodeSettings.getCode());
            downloadBean.setTransferSize(0L);
            downloadBean.setTransferSpeed("");
            downloadBean.setTransferState(0);
            try {
                File localFile = new File(LeboxPaths.getStorageDir() + fileName);
                // If "a.jpg" exists and the folder also holds "a(1).jpg" and "a(4).jpg", the task
                // is saved as "a(5).jpg".
                if (localFile.exists()) {
                    String newName = nextAvailableName(LeboxPaths.getStorageDir(), fileName);
                    downloadBean.setLocalFileName(newName);
                } else {
                    downloadBean.setLocalFileName(fileName);
                }
                File local = new File(LeboxPaths.getStorageDir() + downloadBean.getLocalFileName());
                // Creating the empty file at once reserves the name on disk. A later file of the
                // same name in this batch then sees it as existing and gets a numbered name.
                local.createNewFile();
                downloadBean.save();
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
                continue;
            }
            // The task is listed only when naming, file creation and save() did not throw.
            downloadList.add(downloadBean);
            Message message = new Message();
            message.what = 2;
            progressHandler.sendMessage(message);
        }
        // The worker starts only when isRunning() reports false, so one runnable is not launched
        // on two threads by this method.
        if (getPendingTasks().size() > 0 && !downloadThread.isRunning()) {
            new Thread(downloadThread).start();
        }
    }

    /**
     * Same as addDownloadTasks, for the files of the picture and video grids.
     */
    public synchronized void addStorageDownloadTasks(List<StorageItem> storageItems) {
        for (int i = 0; i < storageItems.size(); i++) {
            SmbFile s = storageItems.get(i).getSmbFile();
            DownloadBean downloadBean = new DownloadBean();
            String fileName = s.getName();
            downloadBean.setDownId(UUID.randomUUID().toString());
            StringBuilder remotePath = new StringBuilder();
            remotePath.append("/webdav/" + "USB-disk-1/" + s.getPath().substring(LeboxPaths.getSmbBaseUrl().length()));
            downloadBean.setRemotePath(remotePath.toString());
            downloadBean.setLocalPath(LeboxPaths.getStorageDir());
            downloadBean.setTotalSize(s.getContentLength());
            downloadBean.setSsid(QrCodeSettings.getSsid());
            downloadBean.setCode(QrCodeSettings.getCode());
            downloadBean.setTransferSize(0L);
            downloadBean.setTransferSpeed("");
            downloadBean.setTransferState(0);
            try {
                File localFile = new File(LeboxPaths.getStorageDir() + fileName);
                if (localFile.exists()) {
                    String newName = nextAvailableName(LeboxPaths.getStorageDir(), fileName);
                    downloadBean.setLocalFileName(newName);
                } else {
                    downloadBean.setLocalFileName(fileName);
                }
                File local = new File(LeboxPaths.getStorageDir() + downloadBean.getLocalFileName());
                local.createNewFile();
                downloadBean.save();
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
                continue;
            }
            downloadList.add(downloadBean);
            Message message = new Message();
            message.what = 2;
            progressHandler.sendMessage(message);
        }
        if (getPendingTasks().size() > 0 && !downloadThread.isRunning()) {
            new Thread(downloadThread).start();
        }
    }

    /**
     * Builds a new list holding the same bean objects, in downloadList order, whose state is 0 or
     * 1.
     */
    public List<DownloadBean> getPendingTasks() {
        List<DownloadBean> pendingFiles = new ArrayList();
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadBean task = downloadList.get(i);
            if (task.getTransferState() == 1 || task.getTransferState() == 0) {
                pendingFiles.add(task);
            }
        }
        return pendingFiles;
    }

    public DownloadWorker getDownloadThread() {
        return downloadThread;
    }

    /**
     * The state and the transferred byte count are written to the row matching downId before the
     * in-memory bean is set to 2.
     */
    public void pauseTask(DownloadBean downloadBean) {
        ContentValues values = new ContentValues();
        values.put("transferState", 2);
        values.put("transferSize", downloadBean.getTransferSize());
        DataSupport.updateAll(DownloadBean.class, values, "downId = ?", downloadBean.getDownId());
        int p = downloadList.indexOf(downloadBean);
        if (downloadList.get(p) != null) {
            downloadList.get(p).setTransferState(2);
        }
    }

    /**
     * The in-memory state is set back to 0 before the pending check below, so this task counts
     * toward starting the worker.
     */
    public void resumeTask(DownloadBean downloadBean) {
        int p = downloadList.indexOf(downloadBean);
        downloadList.get(p).setTransferState(0);
        ContentValues values = new ContentValues();
        values.put("transferState", 0);
        DataSupport.updateAll(DownloadBean.class, values, "downId = ?", downloadBean.getDownId());
        if (getPendingTasks().size() > 0 && !downloadThread.isRunning()) {
            new Thread(downloadThread).start();
        }
    }

    public void addObserver(ProgressObserver progressObserver) {
        notifier.addObserver(progressObserver);
    }

    public void removeObserver(ProgressObserver progressObserver) {
        notifier.deleteObserver(progressObserver);
    }

    /**
     * Passes the flag to every registered observer as an Integer.
     */
    public void notifyProgress(int flag) {
        notifier.notifyProgress(flag);
    }

    /**
     * The beans are removed from memory before the rows and partial files are deleted. A single
     * try wraps the loop, so one exception skips the rest of the deletions.
     */
    public void deleteTasks(List<DownloadBean> deleteList) {
        downloadList.removeAll(deleteList);
        // The worker is told to stop, and is started again below if other pending tasks remain.
        getDownloadThread().setRunning(false);
        try {
            for (int i = 0; i < deleteList.size(); i++) {
                DataSupport.deleteAll(DownloadBean.class, "downId = ?", deleteList.get(i).getDownId());
                File file = new File(deleteList.get(i).getLocalPath() + deleteList.get(i).getLocalFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
        if (getPendingTasks().size() > 0 && !downloadThread.isRunning()) {
            new Thread(downloadThread).start();
        }
    }

    /**
     * Reuses the in-memory list when it is non-empty; otherwise it reads from the database, then
     * starts the worker if anything is pending.
     */
    public void loadTasks() {
        downloadList = loadDownloadList();
        if (getPendingTasks().size() > 0 && !downloadThread.isRunning()) {
            LogUtils.debug(TAG, "--------登陆成功之后----------开启下载线程");
            new Thread(downloadThread).start();
        }
    }

    /**
     * Stores only transferSize for each task, not the state. It then stops the worker and empties
     * the list, so the next loadDownloadList reads from the database again. An empty list leaves
     * everything as it is.
     */
    public void saveTasks() {
        if (downloadList.size() > 0) {
            LogUtils.debug(TAG, "保存下载列表");
            getDownloadThread().setRunning(false);
            for (int i = 0; i < downloadList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("transferSize", downloadList.get(i).getTransferSize());
                DataSupport.updateAll(DownloadBean.class, values, "downId = ?", downloadList.get(i).getDownId());
            }
            downloadList.clear();
        }
    }

    /**
     * A non-empty in-memory list is returned as it stands. Otherwise the rows for the current ssid
     * and code replace it.
     */
    public synchronized List<DownloadBean> loadDownloadList() {
        if (downloadList != null && downloadList.size() > 0) {
            return downloadList;
        }
        List<DownloadBean> s = DataSupport.where("ssid =? and code =?", QrCodeSettings.getSsid(), QrCodeSettings.getCode()).find(DownloadBean.class);
        downloadList = s;
        return s;
    }

    public List<DownloadBean> getFinishedList() {
        return finishedList;
    }

    // Returns name(n).suffix with n one above the highest numbered copy in the local folder
    private String nextAvailableName(String remotePath, String fileName) {
        // A fileName without a dot gets name(n) with no suffix.
        final int dot = fileName.lastIndexOf(".");
        final String pureName = dot < 0 ? fileName : fileName.substring(0, dot);
        final String suffix = dot < 0 ? "" : fileName.substring(dot + 1);
        final String tail = dot < 0 ? ")" : ")." + suffix;
        int index = 0;
        try {
            File file = new File(remotePath);
            // File.list returns null when the path is not a readable directory. The loop then
            // throws, the exception is rethrown as IllegalStateException, and the add methods log
            // it and skip that task.
            String[] files = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(pureName + "(") && filename.endsWith(tail);
                }
            });

            for (String copyName : files) {
                int start = pureName.length() + 1;
                int end = copyName.length() - tail.length();
                // For "a(12).jpg" with pureName "a" and tail ").jpg": start is 2, end is 9 - 5 =
                // 4, and number is "12".
                String number = copyName.substring(start, end);
                if (number.length() > 0 && ToastUtil.isNumber(number)) {
                    int num = Integer.valueOf(number);
                    if (num > index) {
                        index = num;
                    }
                }
            }
            // The increment always runs, so a folder with no numbered copies yields name(1).
            index++;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return pureName + "(" + index + tail;
    }

    /**
     * The worker is stopped and each in-memory task is marked 2 before its local file is deleted.
     * After that, every row for the current ssid and code is removed, and the list is cleared even
     * if deletion threw.
     */
    public void clearAllTasks() {
        getDownloadThread().setRunning(false);
        for (int i = 0; i < downloadList.size(); i++) {
            downloadList.get(i).setTransferState(2);
        }
        try {
            for (int i = 0; i < downloadList.size(); i++) {
                File file = new File(downloadList.get(i).getLocalPath() + downloadList.get(i).getLocalFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
            DataSupport.deleteAll(DownloadBean.class, "ssid =? and code =?", QrCodeSettings.getSsid(), QrCodeSettings.getCode());
        } catch (Exception e) {
            LogUtils.error(TAG, "下载任务清空错误" + e.toString());
        }
        downloadList.clear();
    }

    /**
     * Exceptions from file deletion are swallowed, and the list is cleared in any case.
     */
    public void clearFinishedTasks() {
        try {
            for (int i = 0; i < finishedList.size(); i++) {
                File file = new File(finishedList.get(i).getLocalPath() + finishedList.get(i).getLocalFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
        finishedList.clear();
    }

    /**
     * Only the list and the local files change; no database row is touched here.
     */
    public void deleteFinishedTasks(List<DownloadBean> deleteList) {
        finishedList.removeAll(deleteList);
        try {
            for (int i = 0; i < deleteList.size(); i++) {
                File file = new File(deleteList.get(i).getLocalPath() + deleteList.get(i).getLocalFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the stored row changes; the in-memory bean keeps its state.
     */
    public void cancelTask(String downId) {
        ContentValues values = new ContentValues();
        values.put("transferState", 3);
        DataSupport.updateAll(DownloadBean.class, values, "downId = ?", downId);
    }

    /**
     * Removes only the database row. The in-memory bean and the local file are left as they are.
     */
    public void deleteTask(String downId) {
        DataSupport.deleteAll(DownloadBean.class, "downId = ?", downId);
    }

    /**
     * Returns the first index whose downId matches and whose state is neither 2 nor 3, and -1 when
     * there is none.
     */
    public int findTaskIndex(String downId) {
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadBean bean = downloadList.get(i);
            if (bean.getDownId().equals(downId) && bean.getTransferState() != 2 && bean.getTransferState() != 3) {
                return i;
            }
        }
        return -1;
    }
}
