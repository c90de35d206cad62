/*
 * Sets up Glide's caches: a disk LRU cache in the Constants.IMAGE_PATH directory capped at 100 MB,
 * and an in-memory LRU resource cache capped at 10 MB. No extra components are registered.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.content.Context;

import com.zenvenor.dingdongcustomer.util.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule
{
    /**
     * 设置缓存路径和缓存大小
     *
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        // The directory is captured once, and the factory below builds the cache in it only when
        // Glide asks.
        final File cacheDir = new File(Constants.IMAGE_PATH);
        builder.setDiskCache(new DiskCache.Factory()
        {
            @Override
            public DiskCache build()
            {
                // The disk cache uses DISK_CACHE_SIZE, 100 * 1024 * 1024 = 104,857,600 bytes, as
                // its size cap.
                return DiskLruCacheWrapper.get(cacheDir, DISK_CACHE_SIZE);
            }
        });

        //设置 Glide 的内存缓存大小，这里设置为10M
        builder.setMemoryCache(new LruResourceCache(MAX_MEMORY_CACHE_SIZE));
    }

    //这里设置为10M
    public static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;  //缓存100M

    /**
     * Left empty, so Glide keeps its default loaders and decoders.
     */
    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}
