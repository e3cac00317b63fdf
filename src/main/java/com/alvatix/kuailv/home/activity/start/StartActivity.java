/*
 * Shows the launch layout full screen for one second, then opens AdvertisingActivity without a
 * transition and finishes itself. initWindowAttr applies the same window flags as
 * AdvertisingActivity.
 */
package com.alvatix.kuailv.home.activity.start;

import android.os.Build;
import android.view.WindowManager;

import com.alvatix.base.utils.time.CountDownTimer;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeActivity;

/**
 * 启动页
 */
public class StartActivity extends ThemeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        initWindowAttr();

        // Total and interval are both one second, so onTick does nothing and only onFinish
        // matters.
        new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startActivity(AdvertisingActivity.class);
                finish();
                overridePendingTransition(0, 0);
            }
        }.start();
    }

    private void initWindowAttr() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(params);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
