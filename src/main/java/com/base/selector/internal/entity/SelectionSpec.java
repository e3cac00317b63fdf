package com.base.selector.internal.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.base.selector.MimeType;
import com.base.selector.R;
import com.base.selector.engine.ImageEngine;
import com.base.selector.listener.OnCheckedListener;
import com.base.selector.listener.OnSelectedListener;

import java.util.ArrayList;

/**
 * Bundled configuration options.
 */
public final class SelectionSpec {


    public boolean originalEnable;
    /**
     * MimeType that user selected.
     */
    public MimeType mimeTypeSet;
    /**
     * Requested screen orientation of the picker, -1 to leave it.
     */
    public int orientation;
    /**
     * On selected listener for callback immediately when user select the media item.
     */
    public OnSelectedListener selectedListener;
    public boolean mediaTypeExclusive;

    /**
     * Column number for media grid.
     */
    public int spanCount;
    public int imageSize;

    public boolean gridExpanded;

    //默认占位图
    public int placeholderDrawable;
    public boolean configured;

    public int maxVideoSelectable;

    /**
     * Maximum original size of loading.
     */
    public int maxImageSize;

    /**
     * Scale of thumbnail image.
     */
    public float thumbnailScale;

    /**
     * Indicating whether to force loading the entire image.
     */
    public boolean forceFullScreen;

    public OnCheckedListener checkedListener;

    /**
     * Largest image size in MB that may be sent as the original.
     */
    public int originalMaxSize;

    /**
     * Image engine which helps to load media.
     */
    public ImageEngine imageEngine;
    public ArrayList<String> selectedPaths;
    public ArrayList<Uri> selectedUris;
    public int maxImageSelectable;
    public int maxSelectable;
    /**
     * 是否显示拍照
     */
    public boolean showCamera;
    /**
     * -1 selects the bundled placeholder. Any other value is used as a drawable resource id,
     * including the default 0 if it was never set.
     */
    public static Drawable getPlaceholder(Context context) {
        SelectionSpec spec = SelectionSpecHolder.getInstance();
        return context.getResources().getDrawable(spec.placeholderDrawable == -1
                ? R.drawable.ic_placeholder
                : spec.placeholderDrawable);
    }
    // one item at most, or one image and one video at most, unless full screen is forced
    public final boolean isSingleChoice() {
        // && binds tighter than ||, so both per-type maxima must be 1.
        return !forceFullScreen && (maxSelectable == 1 || maxImageSelectable == 1 && maxVideoSelectable == 1);
    }

    /**
     * Private, so the only instance is the one held by SelectionSpecHolder.
     */
    private SelectionSpec() {
        mimeTypeSet = new MimeType(MimeType.GetType.IMAGE);
    }

    /**
     * The instance is created when this holder class is first initialised, which the JVM does once
     * and thread-safely. Since it is shared, settings persist between uses until overwritten.
     */
    public static final class SelectionSpecHolder {
        private final static SelectionSpec instance = new SelectionSpec();

        public static SelectionSpec getInstance() {
            return instance;
        }
    }
}
