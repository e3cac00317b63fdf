/*
 * Shows a full-width list dialog whose content is whatever adapter sits in the public params, in a
 * vertical RecyclerView with dividers, plus an optional title and cancel label. Position, height
 * and the dismiss callback also come from params. The onCreateView, onStart and onDismiss methods
 * all read params without a null check, so it must be assigned before the dialog is shown.
 */
package com.base.selector.internal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.selector.R;
import com.alvatix.base.adapter.recyclerview2.SimpleRecycleViewAdapter;

public class ListDialogFragment extends DialogFragment {
    /**
     * Set directly by the caller rather than through fragment arguments.
     */
    public DialogParams params;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain styled Dialog; its content comes from the view returned by onCreateView.
        return new Dialog(getContext(), R.style.CustomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Back press and outside taps both dismiss, which reaches onDismiss and the params
        // listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 宽度为屏宽，位置和高度取自参数
        Window window = dialog.getWindow();
        window.setGravity(params.gravity);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, params.height);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the final size is set on the window in onStart.
        View view = inflater.inflate(R.layout.layout_dialog_list, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        // A null title or cancel text hides that view completely instead of leaving it empty.
        if (params.title != null) {
            tv_title.setText(params.title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (params.cancelText != null) {
            tv_cancel.setText(params.cancelText);
        } else {
            tv_cancel.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg_v_1dp));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(params.adapter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismissal, whatever closed the dialog.
        if (params.dismissListener != null) {
            params.dismissListener.onDismissed();
        }
    }

    /**
     * Only stores the context in a fresh params object; other values are set on the public params
     * field.
     */
    public final static class Builder {
        public DialogParams params = new DialogParams();

        public Builder(Context context) {
            params.context = context;
        }
    }

    //数据统一管理器
    public final static class DialogParams {
        //上下文
        public Context context;

        /**
         * Package-private with a bottom default, so only code in this package can move the dialog.
         */
        int gravity = Gravity.BOTTOM;
        //高度
        public int height = WindowManager.LayoutParams.MATCH_PARENT;
        //监听dismiss
        public OnDismissListener dismissListener;
        /**
         * Title and cancel text are package-private too; null hides the matching view.
         */
        CharSequence title;
        CharSequence cancelText;
        public SimpleRecycleViewAdapter adapter;
    }

    public interface OnDismissListener {
        void onDismissed();
    }
}
