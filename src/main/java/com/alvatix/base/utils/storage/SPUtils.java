package com.alvatix.base.utils.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.base.utils.ContextKeep;

/**
 * The app's default SharedPreferences, opened once at start.
 */
public class SPUtils {

    private static SharedPreferences sp;

    public static void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(ContextKeep.getContext());
    }
}
