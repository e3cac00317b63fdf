package com.alvatix.base.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every screen. onCreate: mActivity, onCreateSub (sets the content view), then init().
 */
public abstract class BaseActivity extends FragmentActivity {

    protected FragmentActivity mActivity;

    /**
     * The lifecycle as ActivityEvents; the Rx bases bind to it.
     */
    protected final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        mActivity = this;
        // Not through the overridable setTranslucentStatus: overrides size views that subclasses
        // find only in init().
        if (checkTransStatus()) {
            drawUnderStatusBar(true);
        }
        onCreateSub(savedInstanceState);
        init();
    }

    protected void onCreateSub(Bundle savedInstanceState) {
        onCreateSub();
    }

    /**
     * Sets the content view; the title bases build their title bar here.
     */
    protected void onCreateSub() {
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * Whether the status bar is translucent, so content starts under it.
     */
    protected boolean checkTransStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public void setTranslucentStatus(boolean on) {
        drawUnderStatusBar(on);
    }

    /**
     * Lets the content run under a see-through status bar (on), or below a black one (off).
     * From Android 5 the bar is transparent rather than translucent, so the light-icon flag works.
     */
    private void drawUnderStatusBar(boolean on) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = window.getDecorView();
            int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(on ? flags | layout : flags & ~layout);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(on ? Color.TRANSPARENT : Color.BLACK);
        } else if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
