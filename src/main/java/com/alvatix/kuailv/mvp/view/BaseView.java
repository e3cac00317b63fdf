/*
 * View contract for presenters: adds access to the hosting FragmentActivity on top of RxView.
 */
package com.alvatix.kuailv.mvp.view;

import android.support.v4.app.FragmentActivity;

import com.base.network.rxjava.port.RxView;

public interface BaseView extends RxView {
    /**
     * 获取activity
     */
    FragmentActivity getAct();
}
