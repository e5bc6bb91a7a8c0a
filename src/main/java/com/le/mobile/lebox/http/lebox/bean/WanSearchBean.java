/*
 * Carries the scan result as a list of nested Network holders. The outer bean only wraps the list,
 * and each entry keeps its fields as strings with plain accessors.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.util.List;

/**
 * Wi-Fi networks the box sees.
 */
public class WanSearchBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set, so check it before iterating; an empty list means no networks were reported.
     */
    private List<WanSearchBean.Network> list;

    public List<WanSearchBean.Network> getList() {
        return list;
    }

    public void setList(List<WanSearchBean.Network> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "WanSearchBean [list=" + list + "]";
    }

    /** One network: SSID, signal level 0-100 and whether it needs a key ("1"). */
    public static class Network implements LetvHttpBaseModel {
        private static final long serialVersionUID = 1L;
        private String ssid;
        /**
         * Level as text, e.g. "75"; parse it before comparing strengths, because as strings "9"
         * sorts after "75".
         */
        private String signal;
        /**
         * A flag kept as text; compare it with "1" rather than parsing it.
         */
        private String encrypt;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getSignal() {
            return signal;
        }

        public void setSignal(String signal) {
            this.signal = signal;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(String encrypt) {
            this.encrypt = encrypt;
        }

        @Override
        public String toString() {
            return "Network [ssid=" + ssid + ", signal=" + signal + ", encrypt=" + encrypt + "]";
        }
    }
}
