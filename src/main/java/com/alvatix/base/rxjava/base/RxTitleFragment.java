/*
 * Replaces RxBaseFragment's root with a vertical LinearLayout: a TitleView on top and the
 * getLayoutId() layout below it, with weight 1 so it fills the rest. Setting mRootView to this
 * root keeps findViewById searching the whole tree, content included.
 */
package com.alvatix.base.rxjava.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvatix.base.view.TitleView;

/**
 * RxBaseFragment with a TitleView above its content.
 */
public abstract class RxTitleFragment extends RxBaseFragment {

    protected TitleView mTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TitleView(inflater.getContext(), null);
        // Uses the API level check directly instead of the activity's checkTransStatus(), so an
        // activity that overrides that method does not change this title.
        mTitle.setTranslucentStatus(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        root.addView(mTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(inflater.inflate(getLayoutId(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mRootView = root;
        return root;
    }
}
