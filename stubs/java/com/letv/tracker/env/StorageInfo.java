/* Stand-in for the tracker SDK's environment bean: one storage volume or the memory, sizes in KiB. */
package com.letv.tracker.env;

public class StorageInfo {

    private String path;
    private String total;
    private String used;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
