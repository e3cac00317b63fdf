/*
 * Web view activity given the same title styling as ThemeTitleActivity: portrait lock before base
 * setup, then black title text, one shared colour for the title, divider and status bar, a custom
 * back icon and a light status bar. It provides no right-side title view.
 */
package com.alvatix.kuailv.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;

import com.alvatix.base.base.BaseWebViewActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.utils.StatusBarUtils;

public class ThemeWebViewActivity extends BaseWebViewActivity {
    @Override
    protected void onCreateSub() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定竖屏
        super.onCreateSub();
        mTitle.getTvTitle().setTextColor(Color.BLACK);
        mTitle.setBackgroundColor(getResources().getColor(R.color.theme_blue_status_bar2));
        vDivider.setBackgroundColor(getResources().getColor(R.color.theme_blue_status_bar2));
        mTitle.getIvBack().setImageResource(R.mipmap.icon_back);

        mTitle.setStatusBarBackgroundColor(getResources().getColor(R.color.theme_blue_status_bar2));
        mTitle.setStatusIconColor(false, getWindow());
        StatusBarUtils.setLightStatusBar(this, true);
    }

    @Override
    protected View createTitleRight() {
        // Returns null, so the title gets no right-side view.
        return null;
    }
}
