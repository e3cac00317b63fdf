/*
 * Callback that receives selected items as a list of URIs and a list of path strings, both
 * non-null.
 */
package com.base.selector.listener;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
