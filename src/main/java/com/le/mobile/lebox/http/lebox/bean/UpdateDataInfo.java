package com.le.mobile.lebox.http.lebox.bean;

/**
 * Answer of the update service's getUpgradeInfo (read with Gson): errno 10000 means success, and
 * data describes the offered APK (an empty fileUrl or upgradeType/apkVersion 0 mean none).
 */
public class UpdateDataInfo {
    private int errno;
    private Data data;

    public int getErrno() {
        return errno;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String fileUrl;
        private String description;
        private String fileMd5;
        private int upgradeType;
        private int apkVersion;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public int getUpgradeType() {
            return upgradeType;
        }

        public int getApkVersion() {
            return apkVersion;
        }
    }
}
