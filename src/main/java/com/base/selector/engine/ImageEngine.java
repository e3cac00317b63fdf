/*
 * Abstracts loading a Uri into an ImageView. Thumbnail methods take one square size, a placeholder
 * and a crop flag, while full-image methods take a separate width and height.
 */
package com.base.selector.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, Integer resize, Drawable placeholder, ImageView imageView, Uri uri, boolean crop);

    void loadGifThumbnail(Context context, Integer resize, Drawable placeholder, ImageView imageView, Uri uri, boolean crop);

    void loadImage(Context context, Integer resizeX, Integer resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, Integer resizeX, Integer resizeY, ImageView imageView, Uri uri);

    /**
     * Reports whether the GIF methods animate; an implementation may show a still picture instead.
     */
    boolean supportAnimatedGif();
}
