// Stand-in for AMap's map controller: keeps markers, camera, my-location source and listeners for its MapView to draw.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    /** Camera: AMap opens on Beijing at zoom 10. */
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    /** The last fix the location source handed the map, drawn as the my-location dot. */
    LatLng myLocation;
    Marker shownMarker;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                view.postInvalidate();
            }
        }
    };

    private final Marker.InfoWindowHost host = new Marker.InfoWindowHost() {
        @Override
        public void showInfoWindow(Marker marker) {
            // With no adapter, or when both adapter methods give null, no window appears here,
            // though the marker still counts as shown. AMap would draw its default window with the
            // marker's title and snippet.
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            shownMarker = marker;
            view.setInfoWindow(window);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (shownMarker == marker) {
                shownMarker = null;
                view.setInfoWindow(null);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return shownMarker == marker;
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    /** Removes every marker; the my-location dot stays when isKeepMyLocationOverlay is true. */
    public void clear(boolean isKeepMyLocationOverlay) {
        if (shownMarker != null) {
            shownMarker.hideInfoWindow();
        }
        markers.clear();
        if (!isKeepMyLocationOverlay) {
            myLocation = null;
        }
        view.postInvalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(3, Math.min(20, update.zoom));
        }
        view.requestLayout();
        view.postInvalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /**
     * Gives every added marker whether or not it is in view, unlike AMap, which returns only the
     * markers on screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Kept but never read, since nothing can get at this private field, so the style changes
     * neither the dot nor the camera.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) {
            activateSource();
        }
    }

    /** Turning it on activates the location source, which then hands the map its fixes. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void destroy() {
        deactivateSource();
        clear(false);
    }

    private void activateSource() {
        if (locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(locationListener);
        }
    }

    private void deactivateSource() {
        if (locationSource != null && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }
}
