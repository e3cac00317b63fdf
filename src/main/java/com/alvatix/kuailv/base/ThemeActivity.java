/*
 * Base activity that adds Rx lifecycle binding and back-key handling to BaseView. bindToUntilEvent
 * simply delegates to bindToLife, and getAct returns mActivity.
 */
package com.alvatix.kuailv.base;

import android.support.v4.app.FragmentActivity;

import com.alvatix.base.rxjava.base.RxBaseActivity;
import com.alvatix.base.utils.HandleBackUtils;
import com.alvatix.kuailv.mvp.view.BaseView;
import com.trello.rxlifecycle2.LifecycleTransformer;

public abstract class ThemeActivity extends RxBaseActivity implements BaseView {

    @Override
    public <T> LifecycleTransformer<T> bindToUntilEvent(Object event) {
        return bindToLife(event);
    }

    /**
     * 处理Back键，未被拦截时关闭页面
     */
    @Override
    public void onBackPressed() {
        // The default close runs only when HandleBackUtils reports that nothing consumed the
        // press.
        if (!HandleBackUtils.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public FragmentActivity getAct() {
        return mActivity;
    }
}
