/*
 * Configures the shared ImageLoader only once; later calls return at once, so the first caller's
 * cacheDir wins. The default options cache every image in memory and on disk, and the disk cache
 * in the given directory has no size limit.
 */
package com.allenex.app.xiandishui.view.localcourse.view;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 初始化 ImageLoader：内存和磁盘缓存，磁盘缓存放在 cacheDir
 */
public class ImageLoaderConfig {

    public static void initImageLoader(Context context, String cacheDir) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The singleton keeps the application context rather than the caller's context.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCache(new UnlimitedDiskCache(new File(cacheDir)))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
