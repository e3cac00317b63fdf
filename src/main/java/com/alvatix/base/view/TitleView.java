/*
 * Builds the title bar in code as two stacked parts. The first is a status-bar placeholder of zero
 * height. Below it is a 48 dp row holding the back icon, the single-line title and a right slot.
 * Back clicks go to the listener when one is set, otherwise to the host Activity's onBackPressed.
 * The status-bar methods set the placeholder's colour and height and toggle the light-status-bar
 * flag on the window's decor view. A screen that draws under a translucent status bar pairs
 * setTranslucentStatus(true) with a colour.
 */
package com.alvatix.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.base.utils.DisplayUtils;

/**
 * Title bar: a status-bar placeholder over a row of back icon, title (weight 1) and right slot.
 */
public class TitleView extends LinearLayout {

    public interface BackClickListener {
        void onBackClick(View view);
    }

    private final View vStatusBar;
    private final ImageView ivBack;
    private final TextView tvTitle;
    private final FrameLayout flRight;
    private BackClickListener backClickListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        DisplayUtils display = new DisplayUtils(context);
        // 48 dp serves as both the row height and the right slot's minimum width.
        int barHeight = display.dp2px(48);

        vStatusBar = new View(context);
        // Height 0 takes no space until setTranslucentStatus(true) gives it the status-bar height.
        addView(vStatusBar, ViewGroup.LayoutParams.MATCH_PARENT, 0);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, ViewGroup.LayoutParams.MATCH_PARENT, barHeight);

        ivBack = new ImageView(context);
        // Bounded by the icon, so setMaxWidth(0) with adjustViewBounds can hide it.
        ivBack.setAdjustViewBounds(true);
        // The back icon is the 24 dp arrow plus 12 dp padding on each side, so it is 48 dp wide.
        // That matches the row height and the right slot's minimum width.
        int pad = display.dp2px(12);
        ivBack.setPadding(pad, pad, pad, pad);
        ivBack.setImageDrawable(new BackArrow(display.dp2px(24), display.dp2px(2)));
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still applies.
                // If there is no listener and the context is not an Activity itself, for example a
                // wrapping context, the click does nothing.
                if (backClickListener != null) {
                    backClickListener.onBackClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        row.addView(ivBack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title all the space left between the icon and the right
        // slot. Text that does not fit ends in an ellipsis.
        row.addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // As wide as the back icon when empty, so the title stays centred.
        flRight = new FrameLayout(context);
        flRight.setMinimumWidth(barHeight);
        row.addView(flRight, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setBackClickListener(BackClickListener listener) {
        backClickListener = listener;
    }

    /**
     * Puts the view (null clears it) in the right slot.
     */
    public void setRightView(View view) {
        // Clearing first keeps at most one view in the slot.
        flRight.removeAllViews();
        if (view != null) {
            flRight.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setStatusBarBackgroundColor(int color) {
        vStatusBar.setBackgroundColor(color);
    }

    /**
     * Dark status-bar icons when true, light ones when false (Android 6 and later).
     */
    public void setStatusIconColor(boolean dark, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // OR sets the flag and AND-NOT clears it, leaving the other system-UI flags as they
            // were. Below Android 6 nothing changes.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A white status bar with dark icons, or a black one with light icons.
     */
    public void setStatusBarBackgroundWhiteOrBlack(boolean white, Window window) {
        setStatusBarBackgroundColor(white ? Color.WHITE : Color.BLACK);
        // The white flag is passed as the dark-icons flag, so a white bar gets dark icons and a
        // black bar gets light ones.
        setStatusIconColor(white, window);
    }

    /**
     * Under a translucent status bar the placeholder takes its height; otherwise it has none.
     */
    public void setTranslucentStatus(boolean on) {
        // The params always exist here, since the constructor added the view with explicit width
        // and height.
        ViewGroup.LayoutParams lp = vStatusBar.getLayoutParams();
        // If the system gives no height, this is 0 and the placeholder stays hidden.
        lp.height = on ? DisplayUtils.getStatusBarHeight(getContext()) : 0;
        vStatusBar.setLayoutParams(lp);
    }

    /**
     * The default back icon: a dark "<" stroke.
     */
    private static final class BackArrow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;

        BackArrow(int size, int strokeWidth) {
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.DKGRAY);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // half is half the smaller side minus the stroke width, which keeps the stroke inside
            // the bounds. With 48 px bounds and a 4 px stroke, half is 20. The stroke then runs
            // from (cx+10, cy−20) to (cx−10, cy) to (cx+10, cy+20).
            float half = Math.min(b.width(), b.height()) / 2f - paint.getStrokeWidth();
            path.reset();
            path.moveTo(b.exactCenterX() + half / 2, b.exactCenterY() - half);
            path.lineTo(b.exactCenterX() - half / 2, b.exactCenterY());
            path.lineTo(b.exactCenterX() + half / 2, b.exactCenterY() + half);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter go to the paint, so tinting or fading the ImageView
            // recolours the stroke.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the stroke is painted and the rest of the bounds stays transparent, so the
            // drawable reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
