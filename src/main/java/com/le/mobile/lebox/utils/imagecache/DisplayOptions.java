package com.le.mobile.lebox.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for Universal-Image-Loader: cached in memory and on disk.
 */
public class DisplayOptions {

    private static DisplayImageOptions defaultOptions;

    public static synchronized DisplayImageOptions getDefault() {
        if (defaultOptions == null) {
            defaultOptions = builder().build();
        }
        return defaultOptions;
    }

    /**
     * The placeholder is shown while loading, for an empty URL and on failure; corners are
     * rounded by cornerRadius pixels.
     */
    public static DisplayImageOptions createOptions(Drawable placeholder, int cornerRadius) {
        return builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
