package com.alvatix.base.utils;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public class ContextKeep {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
