/*
 * Shows album media in a grid whose cells are sized from the screen width and the RecyclerView's
 * span count, loading each thumbnail through the configured image engine. Tapping a cell's check
 * icon adds or removes that media in the shared SelectionManager, then rebinds only that row with
 * a payload, so only the check mark and highlight overlay refresh. Tapping the cell itself first
 * asks the SelectionManager for a mixed-type conflict: on a conflict it shows an error, otherwise
 * it hands the media to the registered OnMediaClickListener.
 */
package com.base.selector.internal.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.selector.R;
import com.base.selector.internal.entity.IncapableCause;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.entity.SelectionSpec;
import com.base.selector.internal.selection.SelectionManager;
import com.base.selector.internal.utils.DurationFormatter;
import com.alvatix.base.adapter.recyclerview2.BaseAdapter;
import com.alvatix.base.adapter.recyclerview2.BaseViewHolder;
import com.alvatix.base.adapter.recyclerview2.SimpleRecycleViewAdapter;
import com.alvatix.base.listener.SingleOnClickListener;

import java.util.List;

public class AlbumMediaAdapter extends SimpleRecycleViewAdapter {
    /**
     * Called after each add or remove made through the check icon, never when canSelect refuses;
     * it is a public field set directly by the caller.
     */
    public OnSelectionChangedListener selectionChangeListener;
    private SelectionManager selectionManager;// 用来管理MediaItem选中状态
    private OnMediaClickListener onMediaClickListener;

    /**
     * Cell width in pixels; 0 means not yet computed, and once computed it is cached for the
     * adapter's lifetime, so later span or screen changes are not picked up.
     */
    private int itemSize;
    private RecyclerView recyclerView;
    private SelectionSpec config;

    /**
     * The clicked media comes from the view tag that BindData sets on the check icon; removing is
     * always allowed, while adding needs canSelect to agree. The payload 0 makes the rebind take
     * the partial path in BindData.
     */
    private SingleOnClickListener checkClickListener = new SingleOnClickListener() {
        @Override
        public void onClickSub(View v) {
            Media media = (Media) v.getTag();
            if (selectionManager.isSelected(media)) {
                selectionManager.removeSelected(media);
                // The row position is found by looking the media up in the current data list.
                notifyItemChanged(mDatas.indexOf(media), 0);
                if (selectionChangeListener != null) {
                    selectionChangeListener.onSelectionChanged();
                }
            } else {
                // When canSelect refuses, nothing changes and no listener is called.
                if (selectionManager.canSelect(media)) {
                    selectionManager.addSelected(media);
                    notifyItemChanged(mDatas.indexOf(media), 0);
                    if (selectionChangeListener != null) {
                        selectionChangeListener.onSelectionChanged();
                    }
                }
            }
        }
    };

    public AlbumMediaAdapter(Context context, RecyclerView recyclerView, SelectionManager selectionManager) {
        super(context, null, R.layout.item_media_grid);
        // The selection config is read once from the singleton holder, and getImageSize later uses
        // its thumbnailScale.
        this.config = SelectionSpec.SelectionSpecHolder.getInstance();
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
        setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(BaseAdapter adapter, View view, int position) {
                Media item = (Media) adapter.getItem(position);
                // A conflicting item is stopped here, so the media click listener never sees it.
                if (selectionManager.isMixedTypeConflict(item)) {
                    IncapableCause.handleCause(mContext,
                            new IncapableCause(mContext.getString(R.string.error_type_conflict)));
                    return;
                }

                if (onMediaClickListener != null) {
                    AlbumMediaAdapter.this.recyclerView.getChildAdapterPosition(view);
                    onMediaClickListener.onMediaClick(item);
                }
            }
        });
    }

    @Override
    public void BindData(BaseViewHolder holder, Object t, int position, @NonNull List payloads) {
        Media media = ((Media) t);
        if (payloads.isEmpty()) {
            ViewGroup.LayoutParams itemLp = holder.itemView.getLayoutParams();
            // An item view with no layout params gets new full-width ones with the cell height;
            // otherwise only the height is overwritten.
            if (holder.itemView.getLayoutParams() == null) {
                itemLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getImageSize(false));
                holder.itemView.setLayoutParams(itemLp);
            } else {
                itemLp.height = getImageSize(false);
            }
            View vBg = holder.getView(R.id.v_bg);
            vBg.getLayoutParams().height = getImageSize(false);
            ImageView ivImg = holder.getView(R.id.iv_img);
            ViewGroup.LayoutParams imgLp = ivImg.getLayoutParams();
            // The image is a square scaled down from the cell by config.thumbnailScale, while the
            // cell and background stay full size.
            imgLp.width = getImageSize(true);
            imgLp.height = getImageSize(true);
            SelectionSpec.SelectionSpecHolder.getInstance().imageEngine.loadThumbnail(mContext, null, SelectionSpec.getPlaceholder(mContext), ivImg, media.contentUri, true);

            TextView _tvVideoDuration = holder.getView(R.id.tv_video_duration);
            if (media.isVideo()) {
                _tvVideoDuration.setText(DurationFormatter.formatDuration(media.duration, 2));
            }
            _tvVideoDuration.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
            holder.getView(R.id.iv_gif).setVisibility(media.isGif() ? View.VISIBLE : View.GONE);
        }
        boolean selected = selectionManager.isSelected(media);
        ImageView ivCheck = holder.getView(R.id.iv_check);
        ivCheck.setTag(media);
        ivCheck.setSelected(selected);
        ivCheck.setOnClickListener(checkClickListener);

        // The v_bg overlay is sized to the cell above and is shown only while the media is
        // selected.
        holder.getView(R.id.v_bg).setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: screen 1080px, spacing 4px, 4 columns gives 1080 - 4*(4-1+2) = 1060 and 1060/4 =
     * 265; with thumbnailScale 0.5 the thumbnail is (int)132.5 = 132. The RecyclerView must
     * already have a GridLayoutManager, or the cast fails.
     */
    private int getImageSize(boolean isThumbnail) {
        if (itemSize == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.media_grid_spacing)
                    * (columns - 1 + 2);
            itemSize = availableWidth / columns;
        }
        if (isThumbnail) {
            return (int) (itemSize * config.thumbnailScale);
        }
        return itemSize;
    }

    /**
     * Only one listener is kept, and a new call replaces the old one.
     */
    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        this.onMediaClickListener = listener;
    }

    public interface OnMediaClickListener {
        void onMediaClick(Media media);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
