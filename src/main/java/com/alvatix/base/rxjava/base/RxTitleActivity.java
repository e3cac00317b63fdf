package com.alvatix.base.rxjava.base;

import com.alvatix.base.base.TitleActivity;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * TitleActivity whose streams can end on a lifecycle event.
 */
public abstract class RxTitleActivity extends TitleActivity {

    /**
     * Ends the stream when the activity reaches the given ActivityEvent.
     */
    public <T> LifecycleTransformer<T> bindToLife(Object event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, (ActivityEvent) event);
    }
}
