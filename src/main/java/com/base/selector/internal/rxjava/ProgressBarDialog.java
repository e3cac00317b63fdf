/*
 * Shows a small centered loading dialog with an optional message, reports a cancel through
 * ProgressCancelCallback, and dismisses only while its activity is alive. The static helper
 * setFieldValue writes a named field by reflection, searching the object's own class and then each
 * superclass.
 */
package com.base.selector.internal.rxjava;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.base.selector.R;

import java.lang.reflect.Field;

/**
 * A loading dialog extending of support v4 DialogFragment.
 */
public class ProgressBarDialog extends DialogFragment {

    /**
     * A callback for cancel the loading dialog.
     */
    public interface ProgressCancelCallback {
        /**
         * called when the loading dialog is cancelled.
         */
        void onProgressCancelled();
    }

    //----------------------------field--------------------------------

    static final String TAG = ProgressBarDialog.class.getSimpleName();
    String message;
    private boolean cancelable = false;  //默认不可取消
    private ProgressCancelCallback cancelCallback;

    FragmentActivity activity;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the CustomDialog style; its content comes from onCreateView.
        return new Dialog(this.getActivity(), R.style.CustomDialog);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_progress_bar_circle, container, false);
        if (message != null) ((TextView) rootView.findViewById(R.id.tv_msg)).setText(message);
        // The message line is hidden when message is null or empty, so the dialog then shows only
        // the progress layout.
        rootView.findViewById(R.id.tv_msg).setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //根据分辩率来调整大小
        // A fixed 100 dp square; at density 3.0 that is 300 px on each side.
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, getActivity().getApplicationContext().getResources().getDisplayMetrics());
        window.setLayout(sizePx, sizePx);
        window.setGravity(Gravity.CENTER);
        // Cancel permission is applied on every start from the cancelable field, which defaults to
        // false; touches outside never cancel.
        getDialog().setCancelable(cancelable);
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel only notifies the callback, and does nothing while no callback is
                // assigned.
                if (cancelCallback != null) cancelCallback.onProgressCancelled();
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    public void dismiss() {
        // Skipped when no activity was assigned or it is finishing, so the fragment is then left
        // as it is.
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    /**
     * 设置对象属性
     *
     * @param obj       目标对象
     * @param fieldName 字段名称
     * @param value     新的值
     */
    public static void setFieldValue(Object obj, String fieldName, Object value) {

        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field field;
        Class cls = obj.getClass();
        // Stops at Object, so a field that no class in the chain declares is left unchanged
        // without any error.
        while (cls != java.lang.Object.class) {
            try {
                field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);  //强制访问
                field.set(obj, value);
                break;
            } catch (Exception e) {//如果本类中没有该字段，再去父类中继续查找赋值
                // A missing field just moves the search up; any other failure is printed and the
                // search still moves to the superclass.
                if (!(e instanceof NoSuchFieldException)) {
                    e.printStackTrace();
                }
                cls = cls.getSuperclass();
            }
        }
    }
}
