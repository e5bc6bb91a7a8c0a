package com.le.mobile.lebox.smb.lebox;

import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.http.lebox.bean.UploadBean;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.storage.StorageItem;
import com.le.mobile.lebox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;
import jcifs.smb.SmbFilenameFilter;

public class SmbFileHelper {
    /**
     * These values match the FileTypes categories that IMAGE_FILTER (1) and VIDEO_FILTER (2) test
     * for.
     */
    public static int TYPE_VIDEO = 2;
    public static int TYPE_IMAGE = 1;
    /**
     * This is a shared accumulator. collectFiles appends to it at every recursion level and
     * returns it, and only groupByDate clears it.
     */
    private static List<SmbFile> cachedFiles = new ArrayList<>();
    public static SmbFileFilter NOT_UPLOADED_FILTER = new SmbFileFilter() {
        @Override
        public boolean accept(SmbFile smbFile) {
            String path = smbFile.getParent();
            String fileName = smbFile.getName();
            // An entry is dropped when an upload's remote path equals its getParent() and that upload's
            // local file name equals its getName(). loadUploads is called again for every entry checked.
            List<UploadBean> upList = UploadManager.getInstance().loadUploads();
            for (int i = 0; i < upList.size(); i++) {
                if (upList.get(i).getRemotePath().equals(path) && upList.get(i).getLocalFileName().equals(fileName)) {
                    return false;
                }
            }
            return true;
        }
    };
    public static SmbFileFilter IMAGE_FILTER = new SmbFileFilter() {
        @Override
        public boolean accept(SmbFile smbFile) throws SmbException {
            String localPath = smbFile.getParent();
            String localFileName = smbFile.getName();
            // Entries with isDirectory() true skip the upload and category checks, which lets collectFiles
            // recurse into them.
            if (!smbFile.isDirectory()) {
                List<UploadBean> upList = UploadManager.getInstance().loadUploads();
                for (int i = 0; i < upList.size(); i++) {
                    if (upList.get(i).getRemotePath().equals(localPath) && upList.get(i).getLocalFileName().equals(localFileName)) {
                        return false;
                    }
                }
                if (FileTypes.getFileCategory(localFileName) == 1) {
                    return true;
                }
                return false;
            }
            return true;
        }
    };
    public static SmbFileFilter VIDEO_FILTER = new SmbFileFilter() {
        @Override
        public boolean accept(SmbFile smbFile) throws SmbException {
            String localPath = smbFile.getParent();
            String localFileName = smbFile.getName();
            if (!smbFile.isDirectory()) {
                List<UploadBean> upList = UploadManager.getInstance().loadUploads();
                for (int i = 0; i < upList.size(); i++) {
                    if (upList.get(i).getRemotePath().equals(localPath) && upList.get(i).getLocalFileName().equals(localFileName)) {
                        return false;
                    }
                }
                if (FileTypes.getFileCategory(localFileName) == 2) {
                    return true;
                }
                return false;
            }
            return true;
        }
    };
    public static ArrayList<SmbFile> selectedFiles = new ArrayList<>();

    /**
     * Returns an empty list when exists() is false. On an exception it returns whatever was collected
     * up to that point.
     */
    public static List<SmbFile> listSmbFiles(String url, int sortType, int order) {
        List<SmbFile> allFiles = new ArrayList();
        List<SmbFile> result = new ArrayList();
        try {
            SmbFile smbFile = new SmbFile(url);
            if (smbFile.exists()) {
                allFiles.addAll(Arrays.asList(smbFile.listFiles(NOT_UPLOADED_FILTER)));
                // In the root folder the video and picture folders are placed first
                if (url.equals(LeboxPaths.getSmbBaseUrl())) {
                    // Walking backwards keeps remove(i) from shifting entries not yet visited.
                    // The pinned folders end up in reverse listing order and are not sorted. A
                    // null base URL never matches, so nothing is pinned.
                    int i = allFiles.size() - 1;
                    while (i >= 0) {
                        if (allFiles.get(i).getName().equals("视频/") || allFiles.get(i).getName().equals("图片/")) {
                            result.add(allFiles.get(i));
                            allFiles.remove(i);
                        }
                        i--;
                    }
                }
                Collections.sort(allFiles, new FileSortComparator(sortType, order));
                result.addAll(allFiles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<SmbFile> filterPictureFiles(List<SmbFile> list) {
        List<SmbFile> searchedList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (FileTypes.getFileCategory(list.get(i).getName()) == 1) {
                searchedList.add(list.get(i));
            }
        }
        return searchedList;
    }

    /**
     * An error in one subfolder is caught inside that recursive call, so its siblings are still
     * scanned. A type other than TYPE_IMAGE or TYPE_VIDEO adds nothing.
     */
    private static List<SmbFile> collectFiles(String path, int type) {
        try {
            SmbFile smbFile = new SmbFile(path);
            if (smbFile.exists()) {
                int i;
                if (type == TYPE_IMAGE) {
                    SmbFile[] files = smbFile.listFiles(IMAGE_FILTER);
                    for (i = 0; i < files.length; i++) {
                        if (files[i].exists() && files[i].isDirectory()) {
                            collectFiles(files[i].getPath(), type);
                        } else if (files[i].exists() && files[i].isFile()) {
                            cachedFiles.add(files[i]);
                        }
                    }
                } else if (type == TYPE_VIDEO) {
                    SmbFile[] files = smbFile.listFiles(VIDEO_FILTER);
                    for (i = 0; i < files.length; i++) {
                        if (files[i].exists() && files[i].isDirectory()) {
                            collectFiles(files[i].getPath(), type);
                        } else if (files[i].exists() && files[i].isFile()) {
                            cachedFiles.add(files[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedFiles;
    }

    public static synchronized List<StorageItem> groupByDate(int type) {
        List list;
        // This is the same monitor as the synchronized static method. It covers clearing and
        // refilling the shared cachedFiles.
        synchronized (SmbFileHelper.class) {
            Map<String, Integer> groupType = new HashMap();
            list = new ArrayList();
            cachedFiles.clear();
            List<SmbFile> smbFiles = collectFiles(LeboxPaths.getSmbBaseUrl(), type);
            // Sort type 2 with order 4 puts the newest files first.
            Collections.sort(smbFiles, new FileSortComparator(2, 4));
            ListIterator it = smbFiles.listIterator();
            int count = 1;
            while (it.hasNext()) {
                SmbFile smbFile = (SmbFile) it.next();
                StorageItem item = new StorageItem(smbFile);
                item.setName(smbFile.getUncPath());
                String path = ToastUtil.formatDate("" + smbFile.getLastModified(), "yyyy年MM月dd日");
                item.setPath(path);
                // Group numbers start at 1 and are handed out per distinct formatted day, in order
                // of first appearance. With days A, A, B the types are 1, 1, 2, so group 1 is the
                // newest day.
                if (groupType.containsKey(path)) {
                    item.setType(groupType.get(path).intValue());
                } else {
                    item.setType(count);
                    groupType.put(path, Integer.valueOf(count));
                    count++;
                }
                list.add(item);
            }
        }
        return list;
    }

    // Returns name(n).suffix with n one above the highest numbered copy in the remote folder
    public static String nextAvailableName(String remotePath, String fileName) {
        int index = 0;
        // A fileName without a dot gets name(n) with no suffix.
        final int dot = fileName.lastIndexOf(".");
        final String pureName = dot < 0 ? fileName : fileName.substring(0, dot);
        final String suffix = dot < 0 ? "" : fileName.substring(dot + 1);
        final String tail = dot < 0 ? ")" : ")." + suffix;
        try {
            SmbFile smbFile = new SmbFile(remotePath);
            if (smbFile.exists()) {
                String[] files = smbFile.list(new SmbFilenameFilter(){
                    @Override
                    public boolean accept(SmbFile parentDir, String name) {
                        return name.startsWith(pureName + "(") && name.endsWith(tail);
                    }
                });
                int length = files.length;
                index = 0;
                for (int i = 0; i < length; i++) {
                    String file = files[i];
                    // For "movie(3).mp4" with pureName "movie" and tail ").mp4": start is 6, end
                    // is 12 - 5 = 7, and number is "3".
                    String number = file.substring(pureName.length() + 1, file.length() - tail.length());
                    int intValue;
                    if (number.length() > 0 && ToastUtil.isNumber(number)) {
                        intValue = Integer.valueOf(number).intValue();
                        if (intValue > index) {
                            index = intValue;
                        }
                    }
                }
                // With no numbered copies the result is name(1).suffix. If exists() is false, index
                // stays 0 and name(0).suffix is returned.
                index++;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return pureName + "(" + index + tail;
    }
}
