/*
 * Drop-down folder picker: a list dialog whose adapter shows each folder's cover and item count
 * and highlights the chosen one. Choosing a different folder moves the highlight, sets the title
 * text and notifies folderListener. Any choice closes the dialog, and closing clears the title's
 * selected state. titleView must be set by the caller before use.
 */
package com.base.selector.internal.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.base.selector.R;
import com.base.selector.internal.entity.Folder;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.entity.SelectionSpec;
import com.base.selector.internal.ui.dialog.ListDialogFragment;
import com.alvatix.base.adapter.recyclerview2.BaseAdapter;
import com.alvatix.base.adapter.recyclerview2.BaseViewHolder;
import com.alvatix.base.adapter.recyclerview2.SimpleRecycleViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FolderSelector {

    /**
     * List given to the adapter; selectedIndex indexes into it.
     */
    private List<Folder> folders = new ArrayList<>();
    public SimpleRecycleViewAdapter<Folder> folderAdapter;

    public TextView titleView;

    ListDialogFragment dialogFragment;
    ColorDrawable normalBackground;
    ColorDrawable selectedBackground;

    WeakReference<FragmentActivity> activityRef;
    public FolderSelectedListener folderListener;
    /**
     * Starts at 0 and changes only when a different row is clicked.
     */
    int selectedIndex;

    /**
     * Reads the adapter's list at selectedIndex, so at least one folder must be present.
     */
    public Folder getSelectedFolder() {
        return folders.get(selectedIndex);
    }

    public FolderSelector(final FragmentActivity context) {
        activityRef = new WeakReference<>(context);
        selectedIndex = 0;
        folderAdapter = new SimpleRecycleViewAdapter<Folder>(activityRef.get(), folders, R.layout.item_folder_selected) {
            @Override
            public void BindData(BaseViewHolder holder, Folder folder, int position, @NonNull List payloads) {
                // A full bind loads the cover from the first media and writes "name (count)"; a
                // bind with a payload only refreshes the highlight.
                if (payloads.isEmpty()) {
                    ArrayList<Media> items = folder.medias;
                    if (items.size() > 0) {
                        int width = mContext.getResources().getDimensionPixelSize(R.dimen.folder_cover_size);
                        SelectionSpec.SelectionSpecHolder.getInstance().imageEngine.loadThumbnail(
                                mContext, width, null, holder.getView(R.id.iv_img), items.get(0).contentUri, true);
                    }

                    String text = String.format(Locale.getDefault(), "%s (%d)", folder.name, folder.medias.size());
                    holder.setText(R.id.tv_desc, text);
                }
                holder.itemView.setSelected(selectedIndex == position);
                holder.itemView.setBackground(selectedIndex == position
                        ? selectedBackground : normalBackground);
            }
        };
        folderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(BaseAdapter adapter, View view, int position) {
                if (selectedIndex != position) {
                    int lastSelectedPosition = selectedIndex;
                    selectedIndex = position;
                    // The payload 0 makes these rebinds skip the cover and text and only swap the
                    // highlight on the old and new rows.
                    folderAdapter.notifyItemChanged(lastSelectedPosition, 0);
                    folderAdapter.notifyItemChanged(selectedIndex, 0);
                    Folder folder = (Folder) adapter.getItem(position);
                    titleView.setText(folder.name);
                    if (folderListener != null) {
                        folderListener.onFolderSelected(folder);
                    }
                }
                dialogFragment.dismiss();
            }
        });

        ListDialogFragment.Builder builder = new ListDialogFragment.Builder(context);
        // Clears the title's selected state however the dialog closes.
        builder.params.dismissListener = new ListDialogFragment.OnDismissListener() {
            @Override
            public void onDismissed() {
                titleView.setSelected(false);
            }
        };
        builder.params.adapter = folderAdapter;
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.params = builder.params;
        dialogFragment = fragment;

        normalBackground = new ColorDrawable(Color.WHITE);
        selectedBackground = new ColorDrawable(context.getResources().getColor(R.color.bg));
    }

    public interface FolderSelectedListener {
        void onFolderSelected(Folder folder);
    }
}
