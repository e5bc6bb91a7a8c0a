/*
 * Classifies a video URL by the bitrate marker it contains; a null or empty URL never matches any
 * level.
 */
package com.le.mobile.lebox.ui.album;

import android.os.Build;
import android.text.TextUtils;

public class VideoQualityUtils {
    
    /**
     * 判断视频清晰度
     * 
     * @param mHighDefUrl
     * @return
     */
    public static boolean isQuality1300(String mHighDefUrl) {
        if (!TextUtils.isEmpty(mHighDefUrl)) {
            // The 1300 level also needs a high-frequency CPU and excludes one device model,
            // compared case-insensitively; the CPU check runs only after the marker matches.
            return mHighDefUrl.contains("mp4_1300") && H265Utils.isHighFrequencyCpu()
                    && !"lenovo k910".equalsIgnoreCase(Build.MODEL);

        }
        return false;
    }

    /**
     * 判断视频清晰度
     * 
     * @param mHighDefUrl
     * @return
     */
    public static boolean isQuality1000(String mHighDefUrl) {
        if (!TextUtils.isEmpty(mHighDefUrl)) {
            return mHighDefUrl.contains("mp4_1000");
        }
        return false;
    }

    /**
     * 判断视频清晰度
     * 
     * @param mHighDefUrl
     * @return
     */
    public static boolean isQuality350(String mHighDefUrl) {
        if (!TextUtils.isEmpty(mHighDefUrl)) {
            return mHighDefUrl.contains("mp4_350");
        }
        return false;
    }

}
