package com.alvatix.kuailv.bean.http;

import com.alvatix.kuailv.bean.rec.BaseRec;
import com.base.network.rxjava.http.PageProgressSubscribe;
import com.base.network.rxjava.port.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and hands the reply's data to the subscriber on the main
 * thread; a reply whose code is not 0 reaches the subscriber as an ApiException.
 */
public class RxJavaHelper {
    private static RxJavaHelper instance;
    /**
     * When true, replies with a non-zero code are passed on like successful ones.
     */
    private volatile boolean failResultObject;

    public static synchronized RxJavaHelper getInstance() {
        if (instance == null) {
            instance = new RxJavaHelper();
        }
        return instance;
    }

    public void setFailResultObject(boolean failResultObject) {
        this.failResultObject = failResultObject;
    }

    /**
     * Without a progress dialog; view may be null (no lifecycle binding).
     */
    public <T> void toSubscribe(Observable<? extends BaseRec> observable, RxView view, ActivityEvent event, PageProgressSubscribe<T> subscriber) {
        toSubscribe(observable, false, null, view, event, subscriber);
    }

    /**
     * The subscriber's type argument is what the data holds (X, or PageData of a list of X).
     */
    @SuppressWarnings("unchecked")
    public <T> void toSubscribe(Observable<? extends BaseRec> observable, boolean showProgress, String progressMsg, RxView view, ActivityEvent event, final PageProgressSubscribe<T> subscriber) {
        if (showProgress) {
            subscriber.showProgress(progressMsg);
        }
        Observable<BaseRec> source = ((Observable<BaseRec>) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (view != null) {
            source = source.compose(view.<BaseRec>bindToUntilEvent(event));
        }
        source.subscribe(new Observer<BaseRec>() {
            private boolean failed;

            @Override
            public void onSubscribe(Disposable d) {
                subscriber.onSubscribe(d);
            }

            @Override
            public void onNext(BaseRec rec) {
                if (rec.getCode() == 0 || failResultObject) {
                    subscriber.onNext((T) rec.getData());
                } else {
                    failed = true;
                    subscriber.onError(new ApiException(rec));
                }
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onComplete() {
                if (!failed) {
                    subscriber.onComplete();
                }
            }
        });
    }
}
