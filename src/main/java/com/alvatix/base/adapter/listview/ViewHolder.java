/*
 * Wraps one ListView row. The constructor stores the holder in the row's tag, which is how
 * CommonAdapter finds it again on reuse. getView looks up each child by id once and caches it, so
 * later binds of the same row skip findViewById; the setters are shortcuts over getView.
 */
package com.alvatix.base.adapter.listview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * One row's view, with its child views cached by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // CommonAdapter.getView casts convertView.getTag() back to a ViewHolder, so the row view's
        // own tag must not be replaced.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id not found caches null, which reads as not cached, so the lookup runs again on the
        // next call. A wrong view type fails at the caller's assignment, not here.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    /**
     * Sets the listener, and the tag when one is given.
     */
    public void setOnClickListener(int viewId, Object tag, View.OnClickListener listener) {
        View view = getView(viewId);
        // A null tag leaves any earlier tag in place, so on a reused row the tag from an earlier
        // position stays.
        if (tag != null) {
            view.setTag(tag);
        }
        view.setOnClickListener(listener);
    }
}
