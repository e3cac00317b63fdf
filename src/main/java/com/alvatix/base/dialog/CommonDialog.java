/*
 * Dialog built in code with no layout file: a bold title, a message, and a row of two equal-width
 * buttons, cancel on the left and confirm on the right. setData and setListener return the dialog
 * so they can be chained before show(). Every text view is hidden when its text is null or empty,
 * so a missing title or button leaves that part out. Either button dismisses first, then calls the
 * listener if one is set.
 */
package com.alvatix.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.base.utils.DisplayUtils;

/**
 * Title, message and cancel/confirm buttons; a button press dismisses it and tells the listener.
 */
public class CommonDialog extends DialogFragment {

    /**
     * Both callbacks run after dismiss() has been called, and receive the pressed button's
     * TextView.
     */
    public interface OnSelectClickListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private OnSelectClickListener listener;

    public CommonDialog setData(String title, String message, String confirmText, String cancelText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setListener(OnSelectClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform dialog's own title bar, since the title is drawn in
        // onCreateView; theme 0 keeps the style's default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        DisplayUtils display = new DisplayUtils(context);
        // Padding and button height are given in dp and turned into pixels through
        // DisplayUtils.dp2px.
        int pad = display.dp2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The minimum width is three quarters of the screen width: on a 1080 px screen, 1080 * 3 /
        // 4 = 810 px. Integer division truncates, so 1081 px also gives 810.
        root.setMinimumWidth(display.screenWidth() * 3 / 4);

        TextView tvTitle = text(context, title, 18, Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(pad, pad, pad, 0);
        root.addView(tvTitle);
        TextView tvMessage = text(context, message, 15, Color.DKGRAY);
        tvMessage.setPadding(pad, pad, pad, pad);
        root.addView(tvMessage);

        LinearLayout buttons = new LinearLayout(context);
        // The button row spans the full width and is 48 dp high.
        root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, display.dp2px(48));
        TextView tvCancel = text(context, cancelText, 16, Color.GRAY);
        TextView tvConfirm = text(context, confirmText, 16, Color.rgb(0x21, 0x96, 0xF3));
        // Width 0 with weight 1 on each button splits the row in half. If the cancel text is
        // empty, its view is GONE and confirm takes the whole row.
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs before the listener, so the dialog is already closing when the
                // callback runs.
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
        return root;
    }

    /**
     * Builds a centered TextView with its size in sp, so it scales with the user's font setting.
     * Null or empty text sets it GONE, so it takes no space.
     */
    private static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return tv;
    }
}
