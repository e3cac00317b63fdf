/*
 * Base fragment counterpart of the themed activity. It binds Rx streams through bindToLife,
 * returns mActivity from getAct, and reports back-key handling through HandleBackInterface instead
 * of closing anything itself.
 */
package com.alvatix.kuailv.base;

import android.support.v4.app.FragmentActivity;

import com.alvatix.base.listener.HandleBackInterface;
import com.alvatix.base.rxjava.base.RxBaseFragment;
import com.alvatix.base.utils.HandleBackUtils;
import com.alvatix.kuailv.mvp.view.BaseView;
import com.trello.rxlifecycle2.LifecycleTransformer;

public abstract class ThemeFragment extends RxBaseFragment implements BaseView, HandleBackInterface {

    @Override
    public <T> LifecycleTransformer<T> bindToUntilEvent(Object event) {
        return bindToLife(event);
    }

    /**
     * 处理Back键，返回是否已被拦截
     */
    @Override
    public boolean onBackPressed() {
        // Returns whatever HandleBackUtils reports for this fragment, so whether the press counts
        // as consumed is decided there.
        return HandleBackUtils.handleBackPress(this);

    }

    @Override
    public FragmentActivity getAct() {
        return mActivity;
    }

}
