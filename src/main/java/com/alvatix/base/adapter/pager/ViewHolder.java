/*
 * Caches a page's child views by id. The first getView(id) runs findViewById on the page and
 * stores the result, and later calls return the cached view. Unlike the listview holder, it does
 * not store itself in the view's tag.
 */
package com.alvatix.base.adapter.pager;

import android.util.SparseArray;
import android.view.View;

/**
 * One page's view, with its child views cached by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
