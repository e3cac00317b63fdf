/*
 * Wraps an RxJava Observer around a ProgressBarDialog. showProgress adds the dialog; onComplete
 * and onError dispose the subscription and dismiss the dialog, while onProgressCancelled only
 * disposes. Results reach the subclass through onResult, and errors through onFailure unless the
 * device has no connected network. The activity is held weakly for the network check, while the
 * dialog keeps its own strong reference to it.
 */
package com.base.selector.internal.rxjava;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * An observer with a {@link ProgressBarDialog} and <code>activity</code> as the context.
 * <p>
 */
public abstract class ProgressObserver<T> implements ProgressBarDialog.ProgressCancelCallback, Observer<T> {


    //----------------------------static field--------------------------------


    protected final static String TAG = ProgressObserver.class.getName();


    //----------------------------field--------------------------------


    protected WeakReference<FragmentActivity> activityRef; // avoid memory leak
    protected ProgressBarDialog progressDialog;
    protected Disposable disposable;
    private Type dataType;


    //----------------------------subscriber methods--------------------------------

    /**
     * Construction method for subscriber.
     *
     * @param activity original activity.
     */
    public ProgressObserver(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        ProgressBarDialog progressCircle = new ProgressBarDialog();
        progressCircle.activity = activity;
        this.progressDialog = progressCircle;
        try {
            // Reads the type argument a direct subclass gives, e.g. Item for a class extending
            // ProgressObserver<Item>; if the generic superclass is not parameterized the cast
            // fails and Object is used.
            ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();
            if (superType != null && superType.getActualTypeArguments().length > 0) {
                dataType = superType.getActualTypeArguments()[0];
            }
        } catch (ClassCastException e) {
            dataType = Object.class;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that completion, error and cancel can dispose it.
        disposable = d;
    }

    @Override
    public void onComplete() {
        disposeSubscription();
        progressDialog.dismiss();
    }

    @Override
    public void onError(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()));
        boolean connecting = true;
        // With the activity gone, connecting stays true and the error goes to onFailure.
        if (activityRef.get() != null) {
            Context context = activityRef.get().getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connecting = activeNetwork != null && activeNetwork.isConnected();
        }
        // With no active connected network the user sees a toast and onFailure is not called.
        if (!connecting) {
            Toast.makeText(activityRef.get(), "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            onFailure(t);
        }
        disposeSubscription();
        progressDialog.dismiss();
    }

    @Override
    public void onNext(T t) {
        // Generic arguments are cut off the type's text, so "java.util.List<Item>" becomes
        // "java.util.List".
        String type = dataType.toString();
        if (!TextUtils.isEmpty(type) && type.contains("<") && type.contains(">")) {
            type = type.substring(0, type.indexOf("<"));
        }
        // When the declared type names java.util.List but the emitted value is not a List,
        // onResult gets an empty ArrayList instead.
        if (!TextUtils.isEmpty(type) && type.contains(List.class.getName())
                && !(t instanceof List)) {
            onResult((T) new ArrayList());
            return;
        }
        onResult(t);
    }

    @Override
    public final void onProgressCancelled() {
        // Only disposes the subscription; the dialog is not dismissed here.
        disposeSubscription();
    }



    //----------------------------subscriber callback methods--------------------------------


    /**
     * Called when get the result.
     *
     * @param result result.
     */
    protected abstract void onResult(T result);

    /**
     * Define the behavior when an exceptional condition occur.
     *
     * @param e cause.
     */
    protected void onFailure(Throwable e) {
    }




    //----------------------------proxied methods--------------------------------

    public final void showProgress(String message) {

        if (progressDialog != null) {
            progressDialog.message = message;
            FragmentManager manager = progressDialog.activity.getSupportFragmentManager();
            // Adds the dialog only when it is not attached and the tag is free or held by another
            // fragment, so repeated calls do not stack the same instance.
            if (!progressDialog.isAdded() && (manager.findFragmentByTag(ProgressBarDialog.TAG) == null || manager.findFragmentByTag(ProgressBarDialog.TAG) != progressDialog)) {
                // These fields are set on the dialog by name through reflection before the add
                // transaction.
                ProgressBarDialog.setFieldValue(progressDialog, "mDismissed", false);//必须要调用
                ProgressBarDialog.setFieldValue(progressDialog, "mShownByMe", true); //必须要调用
                ProgressBarDialog.setFieldValue(progressDialog, "mViewDestroyed", false); //非必须，只是一个增加稳定性的设置
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(progressDialog, ProgressBarDialog.TAG);
                // Allowing state loss lets the add go through even after the activity has saved
                // its state.
                ft.commitAllowingStateLoss();
            }
        }
    }




    //----------------------------private methods--------------------------------


    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
