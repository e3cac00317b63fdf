package com.base.selector;

import android.app.Activity;
import android.content.Intent;

import com.base.selector.engine.ImageEngine;
import com.base.selector.engine.impl.GlideEngine;
import com.base.selector.internal.entity.SelectionSpec;
import com.base.selector.listener.OnSelectedListener;
import com.base.selector.ui.MediaSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that configures the shared SelectionSpec and opens the picker.
 */
public final class MediaAction {
    private final Activity activity;
    private final SelectionSpec spec = SelectionSpec.SelectionSpecHolder.getInstance();

    private MediaAction(Activity activity) {
        this.activity = activity;
        reset(new MimeType());
    }

    public static MediaAction from(Activity activity) {
        return new MediaAction(activity);
    }

    /**
     * The spec is a shared singleton, so every field is reset here.
     */
    public MediaAction choose(MimeType mimeType) {
        reset(mimeType);
        return this;
    }

    private void reset(MimeType mimeType) {
        spec.mimeTypeSet = mimeType;
        spec.configured = true;
        spec.orientation = -1;               // leave the screen orientation alone
        spec.maxSelectable = 1;
        spec.maxImageSelectable = 0;         // per-type maxima, unused while maxSelectable > 0
        spec.maxVideoSelectable = 0;
        spec.forceFullScreen = false;
        spec.mediaTypeExclusive = false;
        spec.spanCount = 4;                  // grid columns
        spec.imageSize = 0;
        spec.gridExpanded = false;
        spec.maxImageSize = 0;
        spec.originalEnable = false;         // the "original" toggle
        spec.originalMaxSize = 10;           // original-size limit in MB
        spec.thumbnailScale = 1f;
        spec.placeholderDrawable = -1;       // the bundled ic_placeholder
        spec.showCamera = false;
        spec.imageEngine = new GlideEngine();
        spec.selectedPaths = null;
        spec.selectedUris = null;
        spec.selectedListener = null;
        spec.checkedListener = null;
    }

    /**
     * Refuses mixing images and videos in one selection.
     */
    public MediaAction countable(boolean countable) {
        spec.mediaTypeExclusive = countable;
        return this;
    }

    /**
     * Grid column count.
     */
    public MediaAction spanCount(int spanCount) {
        spec.spanCount = spanCount;
        return this;
    }

    public MediaAction imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public MediaAction maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Shows the "original size" toggle.
     */
    public MediaAction originalEnable(boolean enable) {
        spec.originalEnable = enable;
        return this;
    }

    public MediaAction setOnSelectedListener(OnSelectedListener listener) {
        spec.selectedListener = listener;
        return this;
    }

    /**
     * Preselection. The picker removes the entries it finds, so it works on a copy.
     */
    public MediaAction setSelectMediaPaths(ArrayList<String> paths) {
        spec.selectedPaths = paths == null ? null : new ArrayList<>(paths);
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, MediaSelectActivity.class), requestCode);
    }

    /**
     * The selected paths from the picker's result.
     */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra("extra_result_selection_path");
    }
}
