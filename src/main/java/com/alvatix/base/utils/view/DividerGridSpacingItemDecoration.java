package com.alvatix.base.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps between the cells of a grid and along its edges, painted with the two drawables: the
 * horizontal one fills the gaps between rows (its intrinsic height is the gap), the vertical one
 * those between columns (its intrinsic width is the gap).
 */
public class DividerGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable horizontal;
    private final Drawable vertical;

    public DividerGridSpacingItemDecoration(Context context, @DrawableRes int horizontal, @DrawableRes int vertical) {
        this.horizontal = ContextCompat.getDrawable(context, horizontal);
        this.vertical = ContextCompat.getDrawable(context, vertical);
    }

    private int rowGap() {
        return Math.max(0, horizontal.getIntrinsicHeight());
    }

    private int columnGap() {
        return Math.max(0, vertical.getIntrinsicWidth());
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount(parent);
        int column = position % spans;
        int gap = columnGap();
        // Each cell gives up the same width in all: spans + 1 gaps shared by spans cells.
        outRect.left = gap - column * gap / spans;
        outRect.right = (column + 1) * gap / spans;
        outRect.top = position < spans ? rowGap() : 0;
        outRect.bottom = rowGap();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getTop();
            int bottom = child.getBottom();
            horizontal.setBounds(offsets.left, offsets.top, offsets.right, top);
            horizontal.draw(c);
            horizontal.setBounds(offsets.left, bottom, offsets.right, offsets.bottom);
            horizontal.draw(c);
            vertical.setBounds(offsets.left, top, left, bottom);
            vertical.draw(c);
            vertical.setBounds(right, top, offsets.right, bottom);
            vertical.draw(c);
        }
    }
}
