/*
 * Titled activity with two right-side image buttons. It extends RxTitleActivity directly rather
 * than ThemeTitleActivity, so there is no portrait lock or light status bar here. Its title uses
 * theme_color, weighted layout params and a different back icon. Back handling and Rx binding
 * match the other themed activities.
 */
package com.alvatix.kuailv.base;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatix.base.rxjava.base.RxTitleActivity;
import com.alvatix.base.utils.HandleBackUtils;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.mvp.view.BaseView;
import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * 用途: 双图标
 */
public abstract class ThemeTitleTowRightActivity extends RxTitleActivity implements BaseView {

    protected ImageView ivRight1;
    protected ImageView ivRight2;

    @Override
    protected View createTitleRight() {
        View view = View.inflate(mActivity, R.layout.item_title_tow_right_iv, null);
        ivRight1 = view.findViewById(R.id.item_title_right_im1);
        this.ivRight2 = view.findViewById(R.id.item_title_right_im2);
        // getRightClickListener is called once for each icon. Both icons may share one listener,
        // which can tell them apart by the clicked view's id.
        this.ivRight1.setOnClickListener(getRightClickListener());
        this.ivRight2.setOnClickListener(getRightClickListener());
        return view;
    }

    @Override
    protected void onCreateSub() {

        // Built before super.onCreateSub but applied only after it, once mTitle can be used.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels: 10 left, 5 top, 20 right, 5 bottom.
        layoutParams.setMargins(10, 5, 20, 5);
        // A weight of 1 lets the title text take the spare width when its parent is a
        // LinearLayout.
        layoutParams.weight = 1;

        super.onCreateSub();

        mTitle.getTvTitle().setTextColor(Color.BLACK);
        mTitle.getTvTitle().setLayoutParams(layoutParams);
        mTitle.setBackgroundColor(getResources().getColor(R.color.theme_color));
        // Only the back button's image changes; a tap still goes through the base back handling.
        mTitle.getIvBack().setImageResource(R.mipmap.icon_sx);

        mTitle.setStatusBarBackgroundColor(getResources().getColor(R.color.theme_color));
        mTitle.setStatusIconColor(false, getWindow());
    }

    @Override
    public <T> LifecycleTransformer<T> bindToUntilEvent(Object event) {
        return bindToLife(event);
    }

    /**
     * 处理Back键，未被拦截时关闭页面
     */
    @Override
    public void onBackPressed() {
        // The activity closes only when HandleBackUtils leaves the press unconsumed.
        if (!HandleBackUtils.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public FragmentActivity getAct() {
        return mActivity;
    }

    /**
     * 点击右侧图标回调
     *
     * @return 点击器
     */
    public abstract View.OnClickListener getRightClickListener();

}
