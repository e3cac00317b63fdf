/*
 * Titled activity that places one image button on the right of the title. It inflates the button's
 * layout when the base class asks for the right-side view, and wires it to the listener the
 * subclass supplies.
 */
package com.alvatix.kuailv.base;

import android.view.View;
import android.widget.ImageView;

import com.alvatix.kuailv.R;

public abstract class ThemeTitleRightActivity extends ThemeTitleActivity {

    protected ImageView ivRight;

    @Override
    protected View createTitleRight() {
        View view = View.inflate(mActivity, R.layout.item_title_right_iv, null);
        ivRight = view.findViewById(R.id.iv_title_right);
        // The subclass listener is fetched once, when the right view is built.
        ivRight.setOnClickListener(getRightClickListener());
        return view;
    }

    /**
     * 点击右侧图标回调
     *
     * @return 点击器
     */
    public abstract View.OnClickListener getRightClickListener();

}
