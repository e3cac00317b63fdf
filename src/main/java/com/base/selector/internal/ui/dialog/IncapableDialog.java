/*
 * Shows a simple alert with an optional title and message taken from the fragment arguments, plus
 * an OK button that only dismisses it.
 */
package com.base.selector.internal.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.base.selector.R;

public class IncapableDialog extends DialogFragment {

    /**
     * Puts the strings in the arguments bundle, whose keys must match those read back in
     * onCreateDialog.
     */
    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null,
                message = null;
        // Without arguments both values stay null; TextUtils.isEmpty skips null or empty text, so
        // the dialog may show only the OK button.
        if (getArguments() != null) {
            title = getArguments().getString("extra_title");
            message = getArguments().getString("extra_message");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }
}
