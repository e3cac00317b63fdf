package com.base.network.rxjava.port;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * A screen whose requests end on one of its lifecycle events.
 */
public interface RxView {
    <T> LifecycleTransformer<T> bindToUntilEvent(Object event);
}
