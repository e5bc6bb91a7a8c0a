/*
 * Tells Glide to keep its disk cache in app-internal storage, limited to 100 * 1024 * 1024 bytes,
 * and registers no extra components.
 */
package com.le.mobile.lebox.ui.follow;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * glide的磁盘缓存的定义，用于缓存封面图片，缓存大小为100M。
 */
public class SimpleGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 100 * 1024 * 1024 = 104,857,600 bytes.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024)); // 100M
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
