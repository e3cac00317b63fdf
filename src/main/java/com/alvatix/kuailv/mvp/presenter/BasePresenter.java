/*
 * Base for presenters: keeps the view passed at construction in mvpView for subclasses.
 */
package com.alvatix.kuailv.mvp.presenter;

import com.alvatix.kuailv.mvp.view.BaseView;

public class BasePresenter<T extends BaseView> {
    protected T mvpView;

    public BasePresenter(T view) {
        this.mvpView = view;
    }

}
