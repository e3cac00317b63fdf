package com.base.network.rxjava.http;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.base.network.rxjava.bean.PageInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Request observer: each value goes to onResponse (null included); complete or error closes the
 * progress dialog and then runs onFinish.
 */
public abstract class PageProgressSubscribe<T> implements Observer<T> {

    /**
     * The screen the request belongs to; never null itself, it may hold null.
     */
    protected WeakReference<FragmentActivity> b;
    private ProgressDialog progressDialog;
    private Disposable disposable;

    public PageProgressSubscribe(FragmentActivity activity) {
        b = new WeakReference<>(activity);
    }

    public PageProgressSubscribe(FragmentActivity activity, PageInfo pageInfo, int pageSize) {
        this(activity);
    }

    public PageProgressSubscribe(FragmentActivity activity, PageInfo... pageInfos) {
        this(activity);
    }

    public PageProgressSubscribe(FragmentActivity activity, List<PageInfo> pageInfoList) {
        this(activity);
    }

    /**
     * Shows a progress dialog with the message over the activity (none without one); cancelling
     * it disposes the request.
     */
    public void showProgress(final String msg) {
        final FragmentActivity activity = b.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }
                    });
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    private void dismissProgress() {
        final FragmentActivity activity = b.get();
        if (activity == null) {
            return;
        }
        // Checked on the main thread, after a showProgress posted from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onResponse(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        onFinish();
    }

    @Override
    public void onComplete() {
        dismissProgress();
        onFinish();
    }

    /**
     * The reply's data; null for replies that carry none.
     */
    protected abstract void onResponse(T t);

    /**
     * Runs once the request is over, after an error or the last value.
     */
    protected void onFinish() {
    }
}
