/*
 * Implements ImageEngine with Picasso, with every load sharing one lazily built Picasso instance.
 * Thumbnails get a placeholder, an optional centerCrop, and either a square resize or fit(). Full
 * images load at high priority and are scaled with centerInside, either to the given size or to
 * the view's size. Both GIF methods delegate to the still-image ones, so GIFs never animate.
 */
package com.base.selector.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.base.selector.engine.ImageEngine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoEngine implements ImageEngine {
    /**
     * One Picasso, with its dispatcher thread, executor and cache, serves every load of the app.
     */
    private static Picasso picasso;

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * keeps the shared instance from holding a shorter-lived context.
     */
    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    @Override
    public void loadThumbnail(Context context, Integer resize, Drawable placeholder, ImageView imageView, Uri uri, boolean crop) {
        RequestCreator requestCreator = picasso(context).load(uri).placeholder(placeholder);

        if (crop) {
            requestCreator = requestCreator.centerCrop();
        }

        // For example, resize 120 gives a 120 by 120 result; with neither resize nor crop, no
        // target size is set at all.
        if (resize != null) {
            requestCreator.resize(resize, resize);
        } else if (crop) {
            // centerCrop needs a size: without resize, fit() takes the ImageView's.
            requestCreator.fit();
        }

        requestCreator.into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, Integer resize, Drawable placeholder, ImageView imageView, Uri uri, boolean crop) {
        // GIFs go through the still-image thumbnail path unchanged.
        loadThumbnail(context, resize, placeholder, imageView, uri, crop);
    }

    @Override
    public void loadImage(Context context, Integer resizeX, Integer resizeY, ImageView imageView, Uri uri) {
        RequestCreator requestCreator = picasso(context).load(uri);

        // Both sizes must be given; otherwise centerInside needs a size, and fit() takes the
        // ImageView's.
        if (resizeX != null && resizeY != null) {
            requestCreator.resize(resizeX, resizeY);
        } else {
            requestCreator.fit();
        }

        // centerInside scales the image to lie wholly within the target bounds, without cropping.
        requestCreator
                .priority(Picasso.Priority.HIGH)
                .centerInside()
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, Integer resizeX, Integer resizeY, ImageView imageView, Uri uri) {
        loadImage(context, resizeX, resizeY, imageView, uri);
    }

    @Override
    public boolean supportAnimatedGif() {
        // False, since the GIF loads fall back to still images.
        return false;
    }
}
