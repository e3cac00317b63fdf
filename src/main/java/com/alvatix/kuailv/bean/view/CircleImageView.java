/*
 * Draws the image through a circular clip path rebuilt on every draw from the view's current size
 * and padding.
 */
package com.alvatix.kuailv.bean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to the largest circle inside its padding.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused across draws so no Path is allocated per frame; reset before each rebuild.
     */
    private final Path circle = new Path();

    /**
     * Only the two-argument constructor exists, so the view is built with attributes, as when
     * inflated from a layout.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        circle.reset();
        // For a 200×100 view with 10 padding all round, the content is 180×80, so the circle is
        // centred at (100, 50) with radius 40.
        circle.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2, Math.min(width, height) / 2, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // Restoring to the saved count drops the clip, so drawing done on the same canvas after
        // onDraw is not cut to the circle.
        canvas.restoreToCount(save);
    }
}
