/*
 * Full-screen pager that previews album media and lets the user change a selection before
 * returning it to the caller. It starts either from the current selection (preview mode) or from a
 * folder loaded in the background, filtered to videos or to non-videos, and opens at the requested
 * item. The select, original and confirm buttons and the thumbnail strip all read and write one
 * SelectionManager. Each change refreshes the bottom bar through updateBottomBar. The result is
 * sent back through setResultData with the same extra keys that start() writes. Tapping a page
 * slides the title and bottom bars in or out and toggles full-screen window flags.
 */
package com.base.selector.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.selector.R;
import com.base.selector.internal.utils.SlideAnimations;
import com.base.selector.internal.entity.Folder;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.entity.SelectionSpec;
import com.base.selector.internal.loader.FolderLoader;
import com.base.selector.internal.rxjava.ProgressObserver;
import com.base.selector.internal.selection.SelectionManager;
import com.base.selector.internal.ui.adapter.PreviewSelectMediaAdapter;
import com.base.selector.internal.ui.dialog.IncapableDialog;
import com.base.selector.internal.ui.view.SelectorJzvdStd;
import com.alvatix.base.adapter.pager.BasePagerAdapter;
import com.alvatix.base.adapter.pager.ViewHolder;
import com.alvatix.base.adapter.recyclerview2.BaseAdapter;
import com.alvatix.base.base.BaseActivity;
import com.alvatix.base.listener.SingleOnClickListener;
import com.alvatix.base.view.TitleView;
import com.alvatix.base.view.ZoomImageView;

import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumPreviewActivity extends BaseActivity {

    /**
     * Items the pager shows; the pager adapter is built over this list, and positions from the
     * pager index into it.
     */
    ArrayList<Media> mediaList = new ArrayList<>();

    /**
     * Holds the selected media; the thumbnail strip adapter is built over its selectedItems list,
     * and the selection is saved and restored with the activity state.
     */
    private SelectionManager selectionManager = new SelectionManager(this);
    private PreviewSelectMediaAdapter selectMediaAdapter;


    /**
     * Index of the page the title and select button describe; also the page opened first after a
     * folder load.
     */
    int currentPosition = 0;

    ViewPager viewPager;
    BasePagerAdapter<Media> pagerAdapter;
    TitleView titleView;


    private TextView selectTextView;
    private TextView originalTextView;
    private TextView confirmTextView;
    private RecyclerView selectRecyclerView;
    LinearLayout bottomLayout;

    SelectionSpec config;

    /**
     * True when the pager shows the current selection instead of loading a folder.
     */
    private boolean previewMode;
    /**
     * Chooses video pages (player view) or image pages (zoom view), both when building pages and
     * when filtering a folder.
     */
    boolean videoMode;
    String folderName;

    /**
     * Whether the title and bottom bars are meant to be showing; every page's tap handler flips
     * this one field.
     */
    boolean controlsShown = true;

    /**
     * Whether the "original" option is on; it is turned off again in updateOriginalState when any
     * selected item is oversized.
     */
    private boolean originalEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_album;
    }

    @Override
    protected void onCreateSub(Bundle savedInstanceState) {
        // Intent extras are read only on first creation; after recreation the same keys come from
        // the saved bundle written in onSaveInstanceState.
        super.onCreateSub(savedInstanceState);
        if (savedInstanceState == null) {
            selectionManager.restoreState(getIntent().getBundleExtra("extra_default_bundle"));
            originalEnabled = getIntent().getBooleanExtra("extra_result_original_enable", false);
            previewMode = getIntent().getBooleanExtra("isPreview", false);
            videoMode = getIntent().getBooleanExtra("isVideo", false);
            folderName = getIntent().getStringExtra("folderName");
        } else {
            selectionManager.restoreState(savedInstanceState);
            originalEnabled = savedInstanceState.getBoolean("extra_result_original_enable");
            previewMode = savedInstanceState.getBoolean("isPreview");
            videoMode = savedInstanceState.getBoolean("isVideo");
            folderName = savedInstanceState.getString("folderName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match the intent extras that start() writes, so onCreateSub reads either source the
        // same way.
        super.onSaveInstanceState(outState);
        selectionManager.saveState(outState);
        outState.putBoolean("extra_result_original_enable", originalEnabled);
        outState.putBoolean("isPreview", previewMode);
        outState.putBoolean("isVideo", videoMode);
        outState.putString("folderName", folderName);
    }

    /**
     * Puts the page the adapter reports as primary back to its initial state: the video player is
     * reset, or the zoomed image is scaled back.
     */
    public final void resetCurrentItem() {

        if (viewPager.getAdapter() == null) return;

        BasePagerAdapter pagerAdapter = (BasePagerAdapter) viewPager.getAdapter();

        View currentView = pagerAdapter.getPrimaryItem();
        if (currentView == null) return;
        if (videoMode) {
            SelectorJzvdStd jzvdStd = currentView.findViewById(R.id.jzvd_view);
            jzvdStd.reset();
        } else {
            ZoomImageView zoomImageView = currentView.findViewById(R.id.zoom_view);
            if (zoomImageView != null)
                zoomImageView.resetScale();
        }
    }

    /**
     * Pauses only a playing video and resumes only a paused one, so other player states are left
     * alone; image pages are skipped.
     */
    private void toggleVideoPlayback(boolean play) {
        if (viewPager.getAdapter() == null) return;
        BasePagerAdapter pagerAdapter = (BasePagerAdapter) viewPager.getAdapter();
        View currentView = pagerAdapter.getPrimaryItem();
        if (currentView == null || !videoMode) return;
        SelectorJzvdStd jzvdStd = currentView.findViewById(R.id.jzvd_view);
        if (jzvdStd.state == Jzvd.STATE_PLAYING && !play) {
            if (jzvdStd.state == Jzvd.STATE_PLAYING) {
                jzvdStd.mediaInterface.pause();
                jzvdStd.onStatePause();
            }
        } else if (jzvdStd.state == Jzvd.STATE_PAUSE && play) {
            if (jzvdStd.state == Jzvd.STATE_PAUSE) {
                jzvdStd.mediaInterface.start();
                jzvdStd.onStatePlaying();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleVideoPlayback(true);
    }

    @Override
    protected void onPause() {
        toggleVideoPlayback(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        resetCurrentItem();
        super.onDestroy();
    }

    /**
     * Shows the title as "position+1/size", e.g. page index 2 of 7 reads "3/7", and marks the
     * select button for the media at that position.
     */
    private void updateCurrentPosition(int position) {
        currentPosition = position;
        if (mediaList.size() != 0)
            titleView.setTitle(String.format("%s/%s", position + 1, mediaList.size()));

        Media media = mediaList.get(position);
        selectTextView.setSelected(selectionManager.isSelected(media));
    }

    /**
     * Redraws the bottom bar from the selection: confirm is enabled only when something is
     * selected, and its label is the plain confirm text in single-choice mode or the count form
     * otherwise (e.g. 3 selected gives button_sure with 3). The strip is hidden when nothing is
     * selected.
     */
    final void updateBottomBar() {
        Media media = mediaList.get(currentPosition);
        selectTextView.setSelected(selectionManager.isSelected(media));

        int count = selectionManager.getCount();
        boolean selected = count > 0;
        confirmTextView.setSelected(selected);
        confirmTextView.setEnabled(selected);

        confirmTextView.setText(selected
                ? (config.isSingleChoice()
                ? getString(R.string.button_sure_default)
                : getString(R.string.button_sure, count))
                : getString(R.string.button_please_choose));

        selectRecyclerView.setVisibility(selected ? View.VISIBLE : View.GONE);

        if (config.originalEnable) {
            originalTextView.setVisibility(View.VISIBLE);
            updateOriginalState();
        } else {
            originalTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies originalEnabled to the button, then forces it off with a dialog if the selection has
     * any item over the configured original size. The checked listener fires only when the shown
     * state really changed: turning it on with one oversized item goes false→true→false, so no
     * callback is made.
     */
    private void updateOriginalState() {
        boolean oldState = originalTextView.isSelected();
        originalTextView.setSelected(originalEnabled);

        int oversize = selectionManager.countOversized();
        if (oversize > 0 && originalEnabled) {
            IncapableDialog incapableDialog = IncapableDialog.newInstance(
                    "", getString(R.string.error_over_original_size, config.originalMaxSize));
            incapableDialog.show(getSupportFragmentManager(), IncapableDialog.class.getName());

            originalTextView.setSelected(false);
            originalEnabled = false;
        }

        if (oldState != originalEnabled && config.checkedListener != null) {
            config.checkedListener.onCheck(originalEnabled);
        }
    }


    /**
     * One handler for the select, original and confirm buttons and for image taps; each selection
     * change refreshes the strip, the bottom bar and the selected listener in that order.
     */
    SingleOnClickListener clickListener = new SingleOnClickListener() {
        @Override
        public void onClickSub(View v) {
            int id = v.getId();
            // Select toggles the current item; adding goes through canSelect, and if it refuses
            // nothing changes.
            if (id == R.id.tv_select) {
                Media media = mediaList.get(currentPosition);
                if (selectionManager.isSelected(media)) {
                    selectionManager.removeSelected(media);
                    selectMediaAdapter.notifyDataSetChanged();
                    updateBottomBar();
                    if (config.selectedListener != null) {
                        config.selectedListener.onSelected(
                                selectionManager.getSelectedUris(),
                                selectionManager.getSelectedPaths());
                    }
                } else if (selectionManager.canSelect(media)) {
                    selectionManager.addSelected(media);
                    selectMediaAdapter.notifyDataSetChanged();
                    updateBottomBar();
                    if (config.selectedListener != null) {
                        config.selectedListener.onSelected(
                                selectionManager.getSelectedUris(),
                                selectionManager.getSelectedPaths());
                    }
                }
            } else if (id == R.id.tv_original) {
                // Turning "original" on with nothing selected selects the current item first. The
                // oversize check still runs, because updateBottomBar calls updateOriginalState
                // when originalEnable is set.
                originalEnabled = !originalEnabled;

                if (originalEnabled && selectionManager.getCount() == 0) {
                    selectionManager.addSelected(mediaList.get(currentPosition));
                    selectMediaAdapter.notifyDataSetChanged();
                    updateBottomBar();
                    if (config.selectedListener != null) {
                        config.selectedListener.onSelected(
                                selectionManager.getSelectedUris(),
                                selectionManager.getSelectedPaths());
                    }
                } else {
                    updateOriginalState();
                }
            } else if (id == R.id.tv_confirm) {
                // Confirm returns the selection with the apply flag set; back returns it with the
                // flag cleared.
                setResultData(true);
                finish();
            } else if (id == R.id.zoom_view) {
                // controlsShown is shared by every page, so each tap flips the bars as they are.
                controlsShown = !controlsShown;
                showControls(controlsShown);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller still receives the edited selection
        // when the user backs out.
        setResultData(false);
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK; the caller tells confirm from back by the apply extra.
     */
    protected final void setResultData(boolean confirm) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectionManager.toBundle());
        intent.putExtra("extra_result_apply", confirm);
        intent.putExtra("extra_result_original_enable", originalEnabled);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Opens the preview for a result; mediaId picks the starting page after a folder load.
     */
    public static void start(Activity context, String folderName, Bundle selectedItems, long mediaId,
                             boolean originalEnable, boolean isPreview, boolean isVideo) {
        Intent intent = new Intent(context, AlbumPreviewActivity.class);

        intent.putExtra("extra_default_bundle", selectedItems);
        intent.putExtra("extra_result_original_enable", originalEnable);
        intent.putExtra("isPreview", isPreview);
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("folderName", folderName);
        intent.putExtra("currentMediaId", mediaId);
        context.startActivityForResult(intent, 23);
    }

    @Override
    protected void init() {
        // Read before building the adapters, since page binding and the bottom bar use the shared
        // spec.
        config = SelectionSpec.SelectionSpecHolder.getInstance();

        selectMediaAdapter = new PreviewSelectMediaAdapter(mActivity, selectionManager.selectedItems);
        // Jumps the pager to the tapped strip item by matching media id; if that item is not among
        // the pager's items, nothing happens.
        selectMediaAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(BaseAdapter adapter, View view, int position) {
                Media media = (Media) adapter.getItem(position);
                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i).id == media.id) {
                        viewPager.setCurrentItem(i, false);
                        return;
                    }
                }
            }
        });


        titleView = findViewById(R.id.tv_title);
        titleView.getTvTitle().setTextColor(Color.WHITE);
        titleView.getIvBack().setImageResource(R.drawable.ic_white_back);
        titleView.setBackClickListener(new TitleView.BackClickListener() {
            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }
        });

        if (checkTransStatus()) {
            titleView.setTranslucentStatus(true);
            titleView.setStatusIconColor(false, getWindow());
        }

        selectTextView = findViewById(R.id.tv_select);
        originalTextView = findViewById(R.id.tv_original);
        confirmTextView = findViewById(R.id.tv_confirm);
        bottomLayout = findViewById(R.id.layout_bottom);

        selectTextView.setOnClickListener(clickListener);
        originalTextView.setOnClickListener(clickListener);
        confirmTextView.setOnClickListener(clickListener);

        selectRecyclerView = findViewById(R.id.rv_select);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_trans_h_10dp));
        selectRecyclerView.addItemDecoration(itemDecoration);

        selectRecyclerView.setAdapter(selectMediaAdapter);

        // Each page is filled for the current mode: video pages set up the player and its
        // thumbnail, image pages reset zoom and load the image.
        pagerAdapter = new BasePagerAdapter<Media>(mActivity, mediaList, R.layout.item_view_pager_album, false) {
            @Override
            protected void convert(ViewHolder holder, Media media, int position) {

                if (videoMode) {
                    SelectorJzvdStd jzvdStd = holder.getView(R.id.jzvd_view);
                    jzvdStd.setVisibility(View.VISIBLE);
                    jzvdStd.setUp(media.path, media.displayName);
                    config.imageEngine.loadThumbnail(mActivity, null, null, jzvdStd.thumbImageView, media.contentUri, false);
                    jzvdStd.setOnViewClickListener(new SelectorJzvdStd.OnViewClickListener() {
                        @Override
                        public boolean onViewClick(View v) {
                            int id = v.getId();
                            // Tapping the video thumbnail toggles the bars; pressing start while
                            // they show hides them. The returned flag is true only for the
                            // thumbnail tap.
                            if (id == R.id.thumb) {
                                controlsShown = !controlsShown;
                                showControls(controlsShown);
                                return true;
                            } else if (id == R.id.start && controlsShown) {
                                // starting playback hides the bars
                                controlsShown = false;
                                showControls(false);
                            }
                            return false;
                        }
                    });
                } else {
                    ZoomImageView zoomImageView = holder.getView(R.id.zoom_view);
                    zoomImageView.setVisibility(View.VISIBLE);
                    zoomImageView.initScale();
                    config.imageEngine.loadThumbnail(mActivity, null, null, zoomImageView, media.contentUri, false);
                    // Image taps go to clickListener, whose zoom_view branch toggles the bars.
                    zoomImageView.setOnClickListener(clickListener);
                    // Returning true consumes the long press, so it does nothing else.
                    zoomImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                }
            }
        };

        viewPager = findViewById(R.id.vp_view);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Preview mode shows the selection directly and opens at its first item; otherwise the
        // folder is loaded asynchronously and the bar is updated in the callback.
        if (previewMode) {
            pagerAdapter.reloadListView(selectionManager.getSelectedItems(), true);
            updateCurrentPosition(0);
            updateBottomBar();
        } else {
            new FolderLoader.Builder()
                    .setMediaType(config.mimeTypeSet.mediaType)
                    .setFolderName("加载中...")
                    .enableCallback()
                    .load(mActivity, new ProgressObserver<ArrayList<Folder>>(mActivity) {
                @Override
                public void onResult(ArrayList<Folder> folderList) {
                    // Only the folder whose name equals folderName is used; if none matches, the
                    // pager stays empty.
                    for (Folder folder : folderList) {
                        if (folder.name.equals(folderName)) {
                            List<Media> medias = folder.medias;
                            Iterator<Media> iterator = medias.iterator();
                            // Keeps one kind of media: in video mode only videos stay, otherwise
                            // only non-videos, e.g. a folder of 3 photos and 2 videos gives 3
                            // image pages.
                            if (videoMode) {
                                while (iterator.hasNext()) {
                                    Media item = iterator.next();
                                    if (!item.isVideo()) iterator.remove();
                                }
                            } else {
                                while (iterator.hasNext()) {
                                    Media item = iterator.next();
                                    if (item.isVideo()) iterator.remove();
                                }
                            }
                            pagerAdapter.reloadListView(medias, true);

                            // A media id of 0 means no starting item; an id not found in the
                            // filtered list leaves currentPosition unchanged.
                            long mediaId = getIntent().getLongExtra("currentMediaId", 0);
                            if (mediaId != 0L) {
                                for (int i = 0; i < medias.size(); i++) {
                                    if (medias.get(i).id == mediaId) {
                                        currentPosition = i;
                                        break;
                                    }
                                }
                            }
                            viewPager.setCurrentItem(currentPosition, false);
                            // ViewPager does not report a page selection when the item stays at 0,
                            // so the title and select state are set here directly in that case.
                            if (currentPosition == 0) {
                                updateCurrentPosition(currentPosition);
                            }
                            updateBottomBar();
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    try {
                        Toast.makeText(activityRef.get(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the view the adapter reports as primary before moving the title and select
            // state to the new position.
            resetCurrentItem();
            updateCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Both bars animate with one shared listener, so its callbacks run once per animation; each
     * call sets the same views and window flags, so the second call changes nothing.
     */
    void showControls(boolean show) {
        ToolbarAnimationListener toolbarAnimationListener = new ToolbarAnimationListener(show);
        Animation titleAnimation = SlideAnimations.createSlideAnimation(show, true);
        Animation bottomAnimation = SlideAnimations.createSlideAnimation(show, false);
        titleAnimation.setAnimationListener(toolbarAnimationListener);
        bottomAnimation.setAnimationListener(toolbarAnimationListener);
        titleView.startAnimation(titleAnimation);
        bottomLayout.startAnimation(bottomAnimation);
    }

    /**
     * Full screen sets FLAG_FULLSCREEN through the window attributes and lets the layout extend
     * past the screen limits, plus a translucent navigation bar on KitKat and later; leaving full
     * screen clears the same flags.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Showing makes the bars visible and leaves full screen when the slide starts; hiding waits
     * until the slide ends before going full screen and removing the bars, so they stay visible
     * while sliding out.
     */
    final class ToolbarAnimationListener implements Animation.AnimationListener {

        private boolean visible;

        public ToolbarAnimationListener(boolean visible) {
            this.visible = visible;

        }

        @Override
        public void onAnimationStart(Animation animation) {

            if (visible) {
                titleView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                setFullScreen(false);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!visible) {
                setFullScreen(true);
                titleView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }
}
