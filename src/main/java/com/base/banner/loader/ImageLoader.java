package com.base.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into its ImageView.
 */
public interface ImageLoader<T> {
    void displayImage(Context context, T path, ImageView imageView);
}
