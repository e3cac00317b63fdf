/*
 * Shows a fixed list of media as 60dp squares, reusing the grid cell layout with its check icon
 * hidden, and sets the video duration and GIF badges the same way the album grid does.
 */
package com.base.selector.internal.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.selector.R;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.entity.SelectionSpec;
import com.base.selector.internal.utils.DurationFormatter;
import com.alvatix.base.adapter.recyclerview2.BaseViewHolder;
import com.alvatix.base.adapter.recyclerview2.SimpleRecycleViewAdapter;
import com.alvatix.base.utils.DisplayUtils;

import java.util.List;

public class PreviewSelectMediaAdapter extends SimpleRecycleViewAdapter {
    /**
     * Sixty dp converted to pixels once, in the constructor, using the given context.
     */
    private int thumbnailSize;

    public PreviewSelectMediaAdapter(Context context, List<Media> datas) {
        super(context, datas, R.layout.item_media_grid);
        this.thumbnailSize = new DisplayUtils(context).dp2px(60);
    }

    @Override
    public void BindData(BaseViewHolder holder, Object t, int position, @NonNull List payloads) {
        Media item = (Media) t;
        // Relies on the inflated item view already having layout params; both width and height are
        // forced to the fixed square.
        ViewGroup.LayoutParams itemLp = holder.itemView.getLayoutParams();
        itemLp.height = thumbnailSize;
        itemLp.width = thumbnailSize;
        holder.itemView.setLayoutParams(itemLp);

        ImageView _ivImg = holder.getView(R.id.iv_img);
        // Unlike the album grid, which passes null here, this passes the square's pixel size as
        // the engine's second argument.
        SelectionSpec.SelectionSpecHolder.getInstance().imageEngine.loadThumbnail(mContext, thumbnailSize, SelectionSpec.getPlaceholder(mContext), _ivImg, item.contentUri, true);

        TextView _tvVideoDuration = holder.getView(R.id.tv_video_duration);
        if (item.isVideo()) {
            _tvVideoDuration.setText(DurationFormatter.formatDuration(item.duration, 2));
        }
        _tvVideoDuration.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.iv_gif).setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
        // Payloads are never checked, so every bind is full, and the check icon is always hidden.
        holder.getView(R.id.iv_check).setVisibility(View.GONE);
    }
}
