/*
 * Drives the image through its own Matrix. resetScale fits and centres the drawable and records
 * fitScale. Zoom is then read back as the matrix X scale divided by fitScale. Pinch and double tap
 * go through zoomTo, which clamps zoom to 1–4 around a focus point. Drags translate only while
 * zoomed. Both paths end in keepInBounds. A size or drawable change refits the image.
 */
package com.alvatix.base.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView fitted to its bounds, zoomed by pinch or double tap and panned while zoomed. A tap
 * and a long press still reach the click and long-click listeners.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused on every zoom read.
     */
    private final float[] values = new float[9];
    /** The scale that fits the whole image; zoom is measured against it. */
    private float fitScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector go on to report scroll, tap
                // and double-tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float drift, so a fitted image counts as not zoomed.
                if (zoom() > 1.01f) {
                    resetScale();
                } else {
                    // From fit, zoom() is about 1, so zoomTo scales by a factor of 2 around the
                    // tap point.
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom() <= 1.01f) {
                    // At fit zoom no pan happens, so the fitted image stays centred.
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }
        });
    }

    /**
     * Prepares the view for a new image: matrix scaling, fitted when the image arrives.
     */
    public void initScale() {
        setScaleType(ScaleType.MATRIX);
        resetScale();
    }

    /**
     * Back to the fitted, centred image.
     */
    public void resetScale() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        matrix.reset();
        if (d != null && vw > 0 && vh > 0) {
            // A drawable with no intrinsic size uses the view size instead, which gives fitScale
            // 1.
            int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : vw;
            int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : vh;
            // For example, a 1000x500 view and a 2000x2000 image give fitScale = min(0.5, 0.25) =
            // 0.25. The image is drawn 500x500 and shifted by (250, 0) to centre it.
            fitScale = Math.min((float) vw / dw, (float) vh / dh);
            matrix.setScale(fitScale, fitScale);
            matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the super constructor before the fields exist.
        if (matrix != null) {
            resetScale();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, drags pan the image instead of paging the parent.
        if (getParent() != null) {
            // Two pointers also block the parent at fit zoom, so a pinch that starts fitted is not
            // taken over by the parent.
            getParent().requestDisallowInterceptTouchEvent(zoom() > 1.01f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps the full gesture stream flowing to both detectors.
        return true;
    }

    /** Current zoom, 1 = fitted. */
    private float zoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] / fitScale;
    }

    private void zoomTo(float target, float focusX, float focusY) {
        target = Math.max(1f, Math.min(MAX_SCALE, target));
        // For example, at zoom 3 a pinch factor of 1.5 asks for 4.5. That is clamped to 4, so the
        // matrix scales by 4/3.
        float factor = target / zoom();
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
    }

    /** Centres a side smaller than the view; leaves no gap at the edges of a larger one. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            setImageMatrix(matrix);
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth(),
                d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight());
        // mapRect gives the image's current rectangle under the matrix.
        matrix.mapRect(r);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        matrix.postTranslate(shift(r.left, r.right, vw), shift(r.top, r.bottom, vh));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            // For example, an image 600 wide in a 1000-wide view starting at 100 gets shift =
            // (1000 − 600) / 2 − 100 = 100. It then starts at 200 and is centred.
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        // A larger side is pulled back to close a gap: to 0 at the start, or so that end equals
        // size at the end.
        return end < size ? size - end : 0;
    }
}
