/*
 * Implements ImageEngine with Glide: each call builds RequestOptions, adds sizing and scaling,
 * then starts a request bound to the given Context. Thumbnails, GIF ones included, decode as still
 * bitmaps behind a placeholder. Full images load at high priority with fitCenter, and only the GIF
 * variant asks for an animated GIF.
 */
package com.base.selector.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.base.selector.engine.ImageEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, Integer resize, Drawable placeholder, ImageView imageView, Uri uri, boolean center) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder);

        // The flag named center turns on centerCrop, so the thumbnail fills its view and the
        // overflow is cut off.
        if (center) {
            options = options.centerCrop();
        }

        // A null resize leaves sizing to Glide; for example, resize 200 decodes the image at 200
        // by 200 pixels.
        if (resize != null) {
            options.override(resize, resize);
        }

        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);

    }

    @Override
    public void loadGifThumbnail(Context context, Integer resize, Drawable placeholder, ImageView imageView, Uri uri, boolean center) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder);

        if (center) {
            options = options.centerCrop();
        }

        if (resize != null) {
            options.override(resize, resize);
        }

        // asBitmap decodes only the first frame, so GIF thumbnails stay still, just like the plain
        // thumbnail path above.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);

    }

    @Override
    public void loadImage(Context context, Integer resizeX, Integer resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .fitCenter();

        // The size is overridden only when both dimensions are given; if either is null, Glide
        // sizes the image to the ImageView.
        if (resizeX != null && resizeY != null) {
            options.override(resizeX, resizeY);
        }

        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, Integer resizeX, Integer resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .fitCenter();

        if (resizeX != null && resizeY != null) {
            options.override(resizeX, resizeY);
        }

        // asGif makes Glide decode an animated GIF; a source that is not a GIF fails to load here.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
