package com.base.selector.internal.entity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.base.selector.internal.ui.dialog.IncapableDialog;

/**
 * Cause that why an item can't be selected.
 * <p>
 * If provided {@link Context} is an instance of {@link FragmentActivity}, a dialog will show up
 * to tell users the cause. And a {@link Toast} by default.
 */
public final class IncapableCause {

    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    private static final int SILENT = 0x02;

    /**
     * Nothing in this class changes type after construction, so causes built here take the toast
     * path.
     */
    private int type = TOAST;
    private String message;
    private String title;

    public IncapableCause(String message) {
        this.message = message;
    }


    /**
     * A null cause does nothing. DIALOG needs a FragmentActivity for its fragment manager and
     * falls back to a toast for any other context.
     */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) {
            return;
        }
        switch (cause.type) {
            case DIALOG:
                if (context instanceof FragmentActivity) {
                    IncapableDialog dialog = IncapableDialog.newInstance(cause.title, cause.message);
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), IncapableDialog.class.getName());
                    return;
                }
                Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
                return;
            case SILENT:
                return;
            case TOAST:
            default:
                Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
