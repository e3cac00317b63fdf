/*
 * Base fragment that inflates getLayoutId() as its root view, runs init() once that view exists,
 * and pushes each lifecycle callback into a BehaviorSubject of FragmentEvents. bindToLife turns
 * that subject into an RxLifecycle transformer that ends a stream at a chosen event. Creation
 * events are sent after super and teardown events before it, so bound streams end before the
 * fragment's own teardown.
 */
package com.alvatix.base.rxjava.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment showing getLayoutId(); init() runs once the view exists. Streams can end on a
 * FragmentEvent or on the ActivityEvent of the same name.
 */
public abstract class RxBaseFragment extends Fragment {

    protected FragmentActivity mActivity;
    protected View mRootView;
    /**
     * Private, so subclasses reach it only through bindToLife.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set at attach and not cleared on detach, so it is null only before onAttach.
        mActivity = getActivity();
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // init() runs after CREATE_VIEW is sent, so a stream bound in init() to DESTROY_VIEW ends
        // when this view is torn down.
        init();
    }

    protected <T extends View> T findViewById(int id) {
        // Searches mRootView, which is null before onCreateView, so calling this earlier throws
        // NullPointerException.
        return mRootView.findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        // Uses mActivity as the context, so it needs the fragment to have been attached.
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * Ends the stream on the given FragmentEvent, or on an ActivityEvent such as DESTROY.
     */
    public <T> LifecycleTransformer<T> bindToLife(Object event) {
        // An ActivityEvent is mapped to the FragmentEvent of the same name, so ActivityEvent.STOP
        // ends the stream at this fragment's onStop, not its activity's. Any object that is
        // neither type fails the cast with ClassCastException.
        FragmentEvent fragmentEvent = event instanceof ActivityEvent
                ? FragmentEvent.valueOf(((ActivityEvent) event).name()) : (FragmentEvent) event;
        return RxLifecycle.bindUntilEvent(lifecycleSubject, fragmentEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup events are sent after super, once the fragment has reached that state.
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are sent before super, so bound streams stop before the fragment tears
        // down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
