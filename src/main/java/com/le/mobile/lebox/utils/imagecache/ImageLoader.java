/*
 * Wraps Universal-Image-Loader instances behind one small API. The shared wrapper holds the
 * library's singleton, and each thumbnail wrapper holds a loader of its own with a separate thread
 * pool and queue. init must run on the shared wrapper before any thumbnail loader is made, because
 * it stores the application context those loaders are configured with. All loaders are built by
 * configuration(): a 50 MiB disk cache, one cached size per image in memory, and DisplayOptions'
 * defaults.
 */
package com.le.mobile.lebox.utils.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's image loader over Universal-Image-Loader. getInstance() is the shared loader that
 * init(Context) sets up; getInstance(threads, type) gives thumbnail loaders with their own thread
 * pool and queue order.
 */
public class ImageLoader {

    /**
     * LIFO starts the most recently queued image first, FIFO the oldest.
     */
    public enum QueueType {
        FIFO, LIFO
    }

    private static Context appContext;
    private static ImageLoader instance;
    /**
     * Keyed by text such as "2/LIFO"; entries are only added, so each pair of settings builds one
     * loader for the life of the process.
     */
    private static final Map<String, ImageLoader> thumbnailLoaders = new HashMap<String, ImageLoader>();

    private final com.nostra13.universalimageloader.core.ImageLoader loader;

    private ImageLoader(com.nostra13.universalimageloader.core.ImageLoader loader) {
        this.loader = loader;
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        }
        return instance;
    }

    /**
     * Loaders are kept per thread count and queue type, so adapters built again reuse their pool.
     */
    public static synchronized ImageLoader getInstance(int threadCount, QueueType type) {
        String key = threadCount + "/" + type;
        ImageLoader thumbnailLoader = thumbnailLoaders.get(key);
        if (thumbnailLoader == null) {
            // The empty anonymous subclass reaches the library's protected constructor, giving a
            // loader apart from its singleton that can take its own configuration.
            com.nostra13.universalimageloader.core.ImageLoader loader = new com.nostra13.universalimageloader.core.ImageLoader() {
            };
            loader.init(configuration(appContext, threadCount,
                    type == QueueType.LIFO ? QueueProcessingType.LIFO : QueueProcessingType.FIFO));
            thumbnailLoader = new ImageLoader(loader);
            thumbnailLoaders.put(key, thumbnailLoader);
        }
        return thumbnailLoader;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so this static field does not
        // hold an activity alive.
        appContext = context.getApplicationContext();
        // The shared loader runs 3 threads, newest request first.
        loader.init(configuration(appContext, 3, QueueProcessingType.LIFO));
    }

    private static ImageLoaderConfiguration configuration(Context context, int threadCount, QueueProcessingType type) {
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(threadCount)
                .tasksProcessingOrder(type)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(DisplayOptions.getDefault())
                .build();
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageView, options, listener, progressListener);
    }

    /** Drops the pending load for the view, so it no longer overwrites what the view shows now. */
    public void cancelDisplayTask(ImageView imageView) {
        loader.cancelDisplayTask(imageView);
    }

    /**
     * Without fromNetwork, only an image already in the memory or disk cache is shown.
     */
    public void loadImage(String url, ImageView imageView, boolean fromNetwork) {
        // Both caches must miss for the early return: a bitmap of any size in memory, or a file on
        // disk, is enough to go on; with fromNetwork true the test is skipped and a normal network
        // load may start.
        if (!fromNetwork && MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()
                && DiskCacheUtils.findInCache(url, loader.getDiskCache()) == null) {
            return;
        }
        loader.displayImage(url, imageView);
    }
}
