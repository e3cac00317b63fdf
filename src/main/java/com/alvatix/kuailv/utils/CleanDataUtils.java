/*
 * Sums the size of the app's internal cache directory and, only when external storage is mounted,
 * its external cache directory, then returns the total as a formatted size string.
 */
package com.alvatix.kuailv.utils;

import android.content.Context;
import android.os.Environment;

import com.alvatix.base.utils.storage.CacheDataManager;

public class CleanDataUtils {

    /**
     * 获取总缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = CacheDataManager.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += CacheDataManager.getFolderSize(context.getExternalCacheDir());
        }
        return CacheDataManager.getFormatSize(cacheSize);
    }

}
