/*
 * Click handler for the folder title: marks the title selected and opens the selector's folder
 * dialog.
 */
package com.base.selector.internal.ui;

import android.view.View;

import com.alvatix.base.listener.SingleOnClickListener;

public final class TitleClickListener extends SingleOnClickListener {
    final FolderSelector selector;

    public TitleClickListener(FolderSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onClickSub(View v) {
        selector.titleView.setSelected(true);
        // The activity is reached through the selector's weak reference.
        selector.dialogFragment.show(selector.activityRef.get().getSupportFragmentManager(), "ListDialogFragment");
    }
}
