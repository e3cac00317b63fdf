/*
 * Shows the device's media as a grid grouped into folders, lets the user pick items, and returns
 * their content URIs and file paths to the caller. init reads the shared SelectionSpec and builds
 * the title-bar folder picker and the grid adapter, both working on one SelectionManager. Once
 * storage permission is granted it loads the folders, marks the items the caller preselected and
 * shows the first folder. Adapter callbacks go through onSelectionChanged to updateButtons and the
 * caller's listener. The preview screen reports back through onActivityResult, which either
 * finishes with its list or replaces the current selection.
 */
package com.base.selector.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.selector.R;
import com.base.selector.internal.loader.FolderLoader;
import com.base.selector.internal.selection.SelectionManager;
import com.base.selector.internal.entity.Folder;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.entity.SelectionSpec;
import com.base.selector.internal.rxjava.ProgressObserver;
import com.base.selector.internal.ui.AlbumPreviewActivity;
import com.base.selector.internal.ui.FolderSelector;
import com.base.selector.internal.ui.TitleClickListener;
import com.base.selector.internal.ui.adapter.AlbumMediaAdapter;
import com.base.selector.internal.ui.dialog.IncapableDialog;
import com.alvatix.base.base.TitleActivity;
import com.alvatix.base.dialog.CommonDialog;
import com.alvatix.base.listener.SingleOnClickListener;
import com.alvatix.base.utils.DisplayUtils;
import com.alvatix.base.utils.view.DividerGridSpacingItemDecoration;
import com.alvatix.base.view.EmptyRecyclerView;
import com.alvatix.base.view.TitleView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MediaSelectActivity extends TitleActivity implements AlbumMediaAdapter.OnSelectionChangedListener, AlbumMediaAdapter.OnMediaClickListener
{

    /**
     * Folder picker attached to the title text; the grid reads its current folder name when
     * opening a preview.
     */
    FolderSelector albumPicker;
    AlbumMediaAdapter mediaAdapter;
    SelectionSpec config;
    /**
     * Built at field initialisation, so it exists before onCreateSub restores into it; the
     * adapter, the buttons and the preview bundle all read this one selection.
     */
    SelectionManager selectionManager = new SelectionManager(this);
    private EmptyRecyclerView recyclerView;

    private TextView previewButton;
    private TextView confirmButton;
    private TextView originalButton;

    /**
     * Whether the original-size option is on; saved under "checkState" and sent back with every
     * result.
     */
    private boolean originalChecked;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_media_select;
    }

    @Override
    protected void onCreateSub(@Nullable Bundle savedInstanceState)
    {
        super.onCreateSub(savedInstanceState);
        // Restores the selection that onSaveInstanceState wrote, so ticks survive rotation or
        // process recreation.
        selectionManager.restoreState(savedInstanceState);

        if (savedInstanceState != null)
        {
            originalChecked = savedInstanceState.getBoolean("checkState");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        selectionManager.saveState(outState);
        // The key must match the one read in onCreateSub.
        outState.putBoolean("checkState", originalChecked);
    }

    @Override
    protected void init(TitleView title)
    {
        config = SelectionSpec.SelectionSpecHolder.getInstance();

        // Without a configured spec there is nothing to drive the screen, so the caller gets
        // RESULT_CANCELED and the rest of init is skipped.
        if (!config.configured)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        else
        {
            if (config.orientation != -1)
            {
                // Apply the orientation set by the caller.
                setRequestedOrientation(config.orientation);
            }

            FolderSelector folderSelector = new FolderSelector(mActivity);
            folderSelector.titleView = mTitle.getTvTitle();
            folderSelector.titleView.setOnClickListener(new TitleClickListener(folderSelector));
            // Choosing a folder in the picker swaps the grid's contents for that folder's media.
            folderSelector.folderListener = new FolderSelector.FolderSelectedListener()
            {
                @Override
                public void onFolderSelected(Folder folder)
                {
                    mediaAdapter.reloadListView(folder.medias, true);
                }
            };
            albumPicker = folderSelector;
        }

        mTitle.setStatusBarBackgroundWhiteOrBlack(true, getWindow());

        previewButton = findViewById(R.id.tv_preview);
        confirmButton = findViewById(R.id.tv_confirm);
        originalButton = findViewById(R.id.tv_original);

        previewButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Hidden until config allows original-size output; updateButtons later switches between
        // VISIBLE and INVISIBLE.
        originalButton.setVisibility(config.originalEnable ? View.VISIBLE : View.GONE);
        originalButton.setOnClickListener(clickListener);

        recyclerView = findViewById(R.id.rv_content);

        mediaAdapter = new AlbumMediaAdapter(this, recyclerView, selectionManager);
        // The adapter reports selection changes here (onSelectionChanged) and taps on an item here
        // (onMediaClick).
        mediaAdapter.selectionChangeListener = this;
        mediaAdapter.registerOnMediaClickListener(this);

        int spanCount;
        // A positive imageSize sets the columns from screen width less 3dp on each side. For
        // example, 1080px wide at density 3 gives 1080 - 18 = 1062, and 1062 / 250 = 4.25, which
        // rounds to 4. Math.max keeps at least one column when imageSize is wider than the screen.
        if (config.imageSize > 0)
        {
            DisplayUtils displayUtils = new DisplayUtils(mActivity);
            float availableWidth = displayUtils.screenWidth() - displayUtils.dp2px(3) * 2;
            spanCount = Math.round(availableWidth / config.imageSize);
            spanCount = Math.max(spanCount, 1);
        }
        else
        {
            spanCount = config.spanCount;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        recyclerView.addItemDecoration(new DividerGridSpacingItemDecoration(mActivity, R.drawable.divider_white_size_3dp, R.drawable.divider_white_size_3dp));
        recyclerView.setAdapter(mediaAdapter);
        recyclerView.setEmptyView(findViewById(R.id.empty_view));

        // Nothing is loaded until storage permission is granted; the subscription is kept so
        // onDestroy can dispose it.
        permissionDisposable = new RxPermissions(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission ->
        {
            if (permission)
            {
                // Loads folders for the configured media type on a background path, with a
                // progress observer bound to this activity.
                new FolderLoader.Builder()
                        .setMediaType(config.mimeTypeSet.mediaType)
                        .setFolderName("加载中...")
                        .enableCallback()
                        .load(mActivity, new ProgressObserver<ArrayList<Folder>>(mActivity)
                        {
                            @Override
                            public void onResult(ArrayList<Folder> folders)
                            {

                                // 判断已选中的项
                                if (config.selectedPaths != null || config.selectedUris != null)
                                {
                                    for (Folder folder : folders)
                                    {
                                        for (Media media : folder.medias)
                                        {
                                            if (config.selectedPaths != null)
                                            {
                                                if (config.selectedPaths.contains(media.path))
                                                {
                                                    selectionManager.addSelected(media);
                                                    config.selectedPaths.remove(media.path);
                                                }
                                            }
                                            else if (config.selectedUris != null)
                                            {
                                                if (config.selectedUris.contains(media.contentUri))
                                                {
                                                    selectionManager.addSelected(media);
                                                    config.selectedUris.remove(media.contentUri);
                                                }
                                            }
                                        }
                                    }
                                }

                                // With at least one folder, the first is shown in the title with a
                                // down/up arrow. The folder list is filled, and the listener is
                                // fired by hand so the grid shows that folder's media.
                                if (folders.size() > 0)
                                {
                                    albumPicker.titleView.setText(folders.get(0).name);
                                    Drawable arrow = albumPicker.titleView.getResources().getDrawable(R.drawable.selector_arrows_down_up);
                                    // setCompoundDrawables uses the drawable's bounds, so they
                                    // must be set or the arrow would not show.
                                    arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
                                    albumPicker.titleView.setCompoundDrawables(null, null, arrow, null);
                                    albumPicker.folderAdapter.reloadListView(folders, true);
                                    if (albumPicker.folderListener != null)
                                    {
                                        albumPicker.folderListener.onFolderSelected(folders.get(0));
                                    }
                                }
                                // Runs even when no folders came back, so the buttons reflect any
                                // preselected count.
                                updateButtons();
                            }

                            @Override
                            public void onFailure(Throwable e)
                            {
                                super.onFailure(e);
                                try
                                {
                                    // The toast is wrapped in a try block because the activity
                                    // reference may no longer be usable when the failure arrives.
                                    Toast.makeText(this.activityRef.get(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                }
                            }
                        });
            }
            else
            {
                // When permission is refused, a dialog offers the app's system settings page;
                // either choice finishes the picker.
                new CommonDialog()
                        .setData("提示", "需要获取存储权限用于选择器", "去设置", "取消")
                        .setListener(new CommonDialog.OnSelectClickListener()
                        {
                            @Override
                            public void onConfirm(View v)
                            {
                                Intent intent = new Intent();
                                // NEW_TASK opens the settings screen in its own task, since this
                                // activity finishes right after starting it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel(View v)
                            {
                                finish();
                            }
                        }).show(mActivity.getSupportFragmentManager(), "CommonDialog");
            }
        });
    }

    /**
     * Single-click guard shared by the preview, confirm and original buttons, dispatched by view
     * id.
     */
    private SingleOnClickListener clickListener = new SingleOnClickListener()
    {
        @Override
        public void onClickSub(View view)
        {
            int id = view.getId();

            if (id == R.id.tv_preview)
            {
                // Reachable only while something is selected, since updateButtons disables the
                // button at zero. It opens the preview at position 0 and takes the video flag from
                // the first selected item.
                AlbumPreviewActivity.start(mActivity, albumPicker.getSelectedFolder().name, selectionManager.toBundle(), 0, originalChecked, true, selectionManager.selectedItems.get(0).isVideo());
            }
            else if (id == R.id.tv_confirm)
            {
                finishWithResult((ArrayList) selectionManager.getSelectedUris(), (ArrayList) selectionManager.getSelectedPaths());
            }
            else if (id == R.id.tv_original)
            {
                // The flag is inverted first; toggleOriginal then shows it and may reset it.
                originalChecked = !originalChecked;
                toggleOriginal();
            }
        }
    };

    @Override
    public void onSelectionChanged()
    {
        // Refreshes the buttons and then gives the caller the full current selection, not just the
        // change.
        updateButtons();
        if (config.selectedListener != null)
        {
            config.selectedListener.onSelected(selectionManager.getSelectedUris(), selectionManager.getSelectedPaths());
        }
    }

    @Override
    public void onMediaClick(Media media)
    {
        // Opens the preview at the tapped item's id. The sixth argument is false here and true for
        // the preview button.
        AlbumPreviewActivity.start(mActivity, albumPicker.getSelectedFolder().name, selectionManager.toBundle(), media.id, originalChecked, false, media.isVideo());
    }

    void updateButtons()
    {
        // Both preview and confirm are enabled only while the count is above zero. The confirm
        // text is a fixed label in single-choice mode, otherwise a count label. For example, with
        // 3 items selected in multi-choice it reads button_sure formatted with 3.
        int selectedCount = selectionManager.getCount();
        boolean enable = selectedCount > 0;
        previewButton.setSelected(enable);
        previewButton.setEnabled(enable);

        confirmButton.setSelected(enable);
        confirmButton.setEnabled(enable);

        String confirmString = enable ? (config.isSingleChoice() ? getString(R.string.button_sure_default) : getString(R.string.button_sure, selectedCount)) : getString(R.string.button_please_choose);
        confirmButton.setText(confirmString);

        if (config.originalEnable)
        {
            originalButton.setVisibility(View.VISIBLE);
            // Called with the flag unchanged, so that a selection change that adds an oversized
            // item clears the option.
            toggleOriginal();
        }
        else
        {
            originalButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A tap on the button inverts originalChecked before calling this; updateButtons calls it
     * unchanged. It shows the flag on the button, clears the flag with a dialog if any selected
     * item is oversized, and notifies checkedListener only when the flag differs from the button's
     * previous state.
     */
    private void toggleOriginal()
    {
        boolean oldState = originalButton.isSelected();
        originalButton.setSelected(originalChecked);

        // Oversized items only matter while the option is on; turning it off is always allowed.
        if (selectionManager.countOversized() > 0)
        {
            if (originalChecked)
            {
                IncapableDialog.newInstance("", getString(R.string.error_over_original_size, config.originalMaxSize)).show(getSupportFragmentManager(), IncapableDialog.class.getName());

                originalButton.setSelected(false);
                originalChecked = false;
            }
        }

        // Compared after the possible reset. For example, if the button was off, a tap sets the
        // flag, but an oversized item forces it back to false; old and new state are then equal
        // and no callback fires.
        if (oldState != originalChecked)
        {
            if (config.checkedListener != null)
            {
                config.checkedListener.onCheck(originalChecked);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns with data are handled; request code 23 is the preview screen's
        // result.
        if (resultCode == RESULT_OK)
        {
            if (data == null)
            {
                return;
            }

            if (requestCode == 23)
            {
                Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                ArrayList<Media> selected = resultBundle.getParcelableArrayList("state_selection");
                int collectionType = resultBundle.getInt("state_collection_type", 0);

                // The preview's original-size choice overwrites the local flag whether or not the
                // user applied.
                originalChecked = data.getBooleanExtra("extra_result_original_enable", false);
                boolean isApply = data.getBooleanExtra("extra_result_apply", false);

                // Apply ends the picker with the preview's list, turned into parallel URI and path
                // lists in the same order.
                if (isApply)
                {
                    ArrayList<Uri> selectedUris = new ArrayList<>();
                    ArrayList<String> selectedPaths = new ArrayList<>();

                    if (selected != null)
                    {
                        for (Media media : selected)
                        {
                            selectedUris.add(media.contentUri);
                            selectedPaths.add(media.path);
                        }
                    }

                    finishWithResult(selectedUris, selectedPaths);
                }
                else
                {
                    // An empty returned list resets collectionType to 0; otherwise the preview's
                    // type is taken.
                    if (selected.size() == 0)
                    {
                        selectionManager.collectionType = 0;
                    }
                    else
                    {
                        selectionManager.collectionType = collectionType;
                    }
                    // The whole selection is replaced with the preview's list, then the grid and
                    // buttons are redrawn to match.
                    selectionManager.selectedItems.clear();
                    selectionManager.selectedItems.addAll(selected);
                    mediaAdapter.notifyDataSetChanged();
                    updateButtons();
                }
            }
        }
    }

    private Disposable permissionDisposable;
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Disposing stops the permission result from running the loader or showing a dialog on a
        // destroyed activity.
        if (permissionDisposable != null)
        {
            permissionDisposable.dispose();
        }
    }

    /**
     * The URI and path lists are sent as separate extras alongside the original-size flag, then
     * the activity closes with RESULT_OK.
     */
    private void finishWithResult(ArrayList<Uri> uris, ArrayList<String> paths)
    {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_result_selection", uris);
        data.putStringArrayListExtra("extra_result_selection_path", paths);
        data.putExtra("extra_result_original_enable", originalChecked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected View createTitleRight()
    {
        // The title's right-hand text closes the picker without setting a result, so the caller
        // receives no selection.
        TextView textView = (TextView) View.inflate(mActivity, R.layout.layout_title_right_text, null);
        textView.setText("取消");
        textView.setOnClickListener(new SingleOnClickListener()
        {
            @Override
            public void onClickSub(View v)
            {
                finish();
            }
        });
        return textView;
    }
}
