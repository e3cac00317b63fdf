package com.alvatix.base.utils.storage;

import android.content.Context;

import com.alvatix.base.utils.ContextKeep;

/**
 * The app's directories.
 */
public class FileUtil {

    /**
     * Makes sure the app's file and cache directories exist (the getters create them).
     */
    public static void init() {
        Context context = ContextKeep.getContext();
        context.getFilesDir();
        context.getCacheDir();
        context.getExternalFilesDir(null);
        context.getExternalCacheDir();
    }
}
