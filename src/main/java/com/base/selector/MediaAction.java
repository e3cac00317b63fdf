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
 * Builder that configures the shared SelectionSpec and opens the picker. The readers take some
 * fields under other meanings than their names (see the notes in reset).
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
        spec.hasPlaceholder = true;          // "configured" gate
        spec.maxSelectable = -1;             // read as the screen orientation: leave it alone
        spec.selectionMode = 1;              // read as the maximum count
        spec.orientation = 0;                // per-type maxima (images, videos), unused
        spec.spanCount = 0;
        spec.forceFullScreen = false;
        spec.countable = false;              // image/video exclusivity
        spec.gridWidth = 4;                  // grid columns
        spec.imageSize = 0;
        spec.gridExpanded = false;
        spec.maxImageSize = 0;
        spec.enableCrop = false;             // the "original" toggle
        spec.cropResultLimit = 10;           // original-size limit in MB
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
        spec.countable = countable;
        return this;
    }

    /**
     * Grid column count.
     */
    public MediaAction spanCount(int spanCount) {
        spec.gridWidth = spanCount;
        return this;
    }

    public MediaAction imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public MediaAction maxSelectable(int maxSelectable) {
        spec.selectionMode = maxSelectable;
        return this;
    }

    /**
     * Shows the "original size" toggle.
     */
    public MediaAction originalEnable(boolean enable) {
        spec.enableCrop = enable;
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
