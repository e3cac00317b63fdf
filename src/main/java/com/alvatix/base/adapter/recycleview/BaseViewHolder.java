package com.alvatix.base.adapter.recycleview;

import android.view.View;
import android.widget.ImageView;

/**
 * ViewHolder with the item's child views cached by id, and an image setter.
 */
public class BaseViewHolder extends com.alvatix.base.adapter.recyclerview2.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }
}
