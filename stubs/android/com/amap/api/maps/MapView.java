// Stand-in for AMap's map view: no tiles; draws a plain background with markers and the my-location point as dots, shows info windows and turns taps into marker/map clicks.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View infoWindow;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE2));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls do nothing in this stub except onDestroy, while AMap's MapView needs
     * onCreate to be called before the map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Web Mercator around the camera's centre: 256 px (dp) per world at zoom 0. */
    private double scale() {
        return 256 * Math.pow(2, map.zoom) * density / (2 * Math.PI);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private float screenX(LatLng p) {
        return (float) ((Math.toRadians(p.longitude - map.target.longitude)) * scale() + getWidth() / 2f);
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2f - (mercator(p.latitude) - mercator(map.target.latitude)) * scale());
    }

    private LatLng toLatLng(float x, float y) {
        double lng = map.target.longitude + Math.toDegrees((x - getWidth() / 2f) / scale());
        double m = mercator(map.target.latitude) - (y - getHeight() / 2f) / scale();
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(m)) - Math.PI / 2), lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No map tiles are drawn here, only fixed-colour dots for markers and the my-location
        // point; any icon set on a marker is ignored.
        for (Marker marker : map.markers) {
            drawDot(canvas, marker.getPosition(), Color.rgb(0xE5, 0x45, 0x3B), 6);
        }
        if (map.myLocation != null) {
            drawDot(canvas, map.myLocation, Color.rgb(0x2D, 0x8C, 0xF0), 7);
        }
    }

    private void drawDot(Canvas canvas, LatLng p, int color, float radiusDp) {
        if (p == null) {
            return;
        }
        float x = screenX(p), y = screenY(p);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, (radiusDp + 2) * density, paint);
        paint.setColor(color);
        canvas.drawCircle(x, y, radiusDp * density, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.shownMarker != null && map.shownMarker.getPosition() != null) {
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            int x = Math.round(screenX(map.shownMarker.getPosition())), y = Math.round(screenY(map.shownMarker.getPosition()));
            int l = x - w / 2, t = y - h - Math.round(10 * density);
            infoWindow.layout(l, t, l + w, t + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are recognised in this stub; drags and pinches never pan or zoom the camera,
        // unlike AMap's map, which handles these gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        float reach = 16 * density;
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            LatLng p = marker.getPosition();
            if (p != null && Math.hypot(screenX(p) - x, screenY(p) - y) <= reach) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(toLatLng(x, y));
        }
    }
}
