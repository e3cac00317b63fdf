/*
 * Extends the JzvdStd video player so an optional listener sees each click first; if it returns
 * true, the player's default click handling is skipped.
 */
package com.base.selector.internal.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

public class SelectorJzvdStd extends JzvdStd {

    /**
     * Null means every click goes to the default handling.
     */
    private OnViewClickListener viewClickListener;

    public SelectorJzvdStd(Context context) {
        super(context);
    }

    public SelectorJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // 监听返回true时拦截默认点击处理
        if (viewClickListener == null || !viewClickListener.onViewClick(v)) {
            super.onClick(v);
        }
    }

    /**
     * A single listener; passing null restores the default behaviour.
     */
    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public interface OnViewClickListener {
        boolean onViewClick(View view);
    }
}
