/*
 * Converts dp sizes to pixels and reads the screen width from the display metrics taken at
 * construction. The status-bar lookup is static and needs no instance.
 */
package com.alvatix.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics.
 */
public class DisplayUtils {

    private final DisplayMetrics metrics;

    public DisplayUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int screenWidth() {
        return metrics.widthPixels;
    }

    public int dp2px(float dp) {
        // Scales by density and rounds to the nearest pixel, e.g. 48 dp at density 2.0 gives 96
        // px, and 0.75 dp at 2.0 gives 2 px.
        return Math.round(dp * metrics.density);
    }

    /**
     * The system status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
