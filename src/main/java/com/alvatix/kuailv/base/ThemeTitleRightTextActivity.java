/*
 * Titled activity that places a text label on the right of the title. It inflates that layout when
 * the right-side view is requested and wires it to the listener the subclass supplies.
 */
package com.alvatix.kuailv.base;

import android.view.View;
import android.widget.TextView;

import com.alvatix.kuailv.R;

public abstract class ThemeTitleRightTextActivity extends ThemeTitleActivity {

    protected TextView tvRight;

    @Override
    protected View createTitleRight() {
        View view = View.inflate(mActivity, R.layout.item_title_right_tv, null);
        tvRight = view.findViewById(R.id.iv_title_right_text);
        // The subclass listener is fetched once, when the right view is built.
        tvRight.setOnClickListener(getRightClickListener());
        return view;
    }

    /**
     * 点击右侧文字回调
     *
     * @return 点击器
     */
    public abstract View.OnClickListener getRightClickListener();

}
