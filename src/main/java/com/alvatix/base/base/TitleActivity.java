/*
 * Builds the screen in code as a vertical LinearLayout: the TitleView, a gray divider, then the
 * subclass layout stretched over the rest. The title's back button goes through onBackPressed, so
 * any back handling a subclass adds applies to it too. init() is final and hands the built
 * TitleView to init(TitleView), which runs after setContentView.
 */
package com.alvatix.base.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvatix.base.view.TitleView;

/**
 * A TitleView, a divider and the getLayoutId() content (none when it is 0), built in onCreateSub().
 */
public abstract class TitleActivity extends BaseActivity {

    protected TitleView mTitle;
    /**
     * BaseWebViewActivity adds its WebView to this divider's parent.
     */
    protected View vDivider;

    @Override
    protected void onCreateSub() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mTitle = new TitleView(this, null);
        // The title gets the same translucency setting that BaseActivity applied to the window
        // through checkTransStatus().
        mTitle.setTranslucentStatus(checkTransStatus());
        mTitle.setRightView(createTitleRight());
        mTitle.setBackClickListener(new TitleView.BackClickListener() {
            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }
        });
        root.addView(mTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        vDivider = new View(this);
        vDivider.setBackgroundColor(Color.LTGRAY);
        // Height 1 is in pixels, not dp.
        root.addView(vDivider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        if (getLayoutId() != 0) {
            View content = getLayoutInflater().inflate(getLayoutId(), root, false);
            // Height 0 with weight 1 gives the content all the height the title and divider leave.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
    }

    /**
     * The view in the title's right slot, or null for none.
     */
    protected View createTitleRight() {
        return null;
    }

    @Override
    protected final void init() {
        init(mTitle);
    }

    protected abstract void init(TitleView title);
}
