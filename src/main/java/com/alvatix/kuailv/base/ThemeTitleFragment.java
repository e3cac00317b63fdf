/*
 * Base titled fragment. Once the base class has built the view, it restyles the title with black
 * text and sets theme_color on both the title background and the status bar area. Rx binding,
 * back-key reporting and getAct follow the plain themed fragment.
 */
package com.alvatix.kuailv.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alvatix.base.listener.HandleBackInterface;
import com.alvatix.base.rxjava.base.RxTitleFragment;
import com.alvatix.base.utils.HandleBackUtils;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.mvp.view.BaseView;
import com.trello.rxlifecycle2.LifecycleTransformer;

public abstract class ThemeTitleFragment extends RxTitleFragment implements BaseView, HandleBackInterface {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Styling waits until after super.onViewCreated so that it applies to the title the base
        // class has already set up.
        mTitle.getTvTitle().setTextColor(Color.BLACK);
        mTitle.setBackgroundColor(getResources().getColor(R.color.theme_color));
        // Uses the host activity's window, because a fragment has none of its own. This needs the
        // fragment to be attached, which holds during onViewCreated.
        mTitle.setStatusIconColor(false, getActivity().getWindow());

        mTitle.setStatusBarBackgroundColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public <T> LifecycleTransformer<T> bindToUntilEvent(Object event) {
        return bindToLife(event);
    }

    /**
     * 处理Back键，返回是否已被拦截
     */
    @Override
    public boolean onBackPressed() {
        // Returns HandleBackUtils' result as this fragment's answer to whether the press was
        // intercepted.
        return HandleBackUtils.handleBackPress(this);

    }

    @Override
    public FragmentActivity getAct() {
        return mActivity;
    }

}
