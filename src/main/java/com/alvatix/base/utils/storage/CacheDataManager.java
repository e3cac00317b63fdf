/*
 * Measures and empties the app's internal cache directory, plus the external one when storage
 * reports mounted. Both entry points read the context from ContextKeep, so ContextKeep.init must
 * run first. Sizes are summed recursively and turned into a unit string. Clearing removes contents
 * depth-first.
 */
package com.alvatix.base.utils.storage;

import android.content.Context;
import android.os.Environment;

import com.alvatix.base.utils.ContextKeep;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class CacheDataManager {

    /**
     * Total size of the files under the folder (a missing folder counts 0).
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory or on an I/O error, and that counts as
        // 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as text, e.g. "0K", "512.00KB", "1.50MB".
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // Each pass divides by 1024, stopping at TB. For example, 1572864 bytes gives 1536 KB,
        // then 1.5, which prints as "1.50MB". Sizes past 1024 TB stay in TB.
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    public static String getTotalCacheSize() {
        Context context = ContextKeep.getContext();
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can still return null while mounted, and getFolderSize counts that
        // as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes what the cache directories hold; the directories stay.
     */
    public static void clearAllCache() {
        Context context = ContextKeep.getContext();
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied before its own delete, because File.delete fails on a
            // non-empty directory. Any failed delete is ignored.
            deleteChildren(child);
            child.delete();
        }
    }
}
