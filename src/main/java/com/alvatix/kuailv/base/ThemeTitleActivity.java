/*
 * Base titled activity with a fixed look. onCreateSub locks portrait orientation, lets the base
 * class build the title, then restyles it: black title text, a background colour shared by the
 * title, divider and status bar, a custom back icon, and a light status bar. Back presses and Rx
 * binding work as in the plain themed activity.
 */
package com.alvatix.kuailv.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.alvatix.base.rxjava.base.RxTitleActivity;
import com.alvatix.base.utils.HandleBackUtils;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.mvp.view.BaseView;
import com.alvatix.kuailv.utils.StatusBarUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;

public abstract class ThemeTitleActivity extends RxTitleActivity implements BaseView {

    @Override
    protected void onCreateSub() {
        // Orientation is requested before super.onCreateSub runs the base setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定竖屏
        super.onCreateSub();

        // These calls run after super.onCreateSub, so they apply on top of whatever the base title
        // setup set.
        mTitle.getTvTitle().setTextColor(Color.BLACK);
        mTitle.setBackgroundColor(getResources().getColor(R.color.theme_blue_status_bar2));
        vDivider.setBackgroundColor(getResources().getColor(R.color.theme_blue_status_bar2));
        mTitle.getIvBack().setImageResource(R.mipmap.icon_back);

        mTitle.setStatusBarBackgroundColor(getResources().getColor(R.color.theme_blue_status_bar2));
        // Called before StatusBarUtils.setLightStatusBar, which therefore runs last on the same
        // window.
        mTitle.setStatusIconColor(false, getWindow());
        StatusBarUtils.setLightStatusBar(this, true);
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


}
