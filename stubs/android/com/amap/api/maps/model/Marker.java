// Stand-in for AMap's map marker: keeps its position, texts, icon and object; its info window is shown by its map.
package com.amap.api.maps.model;

public class Marker {

    /** The stand-in's link from a marker to the map that shows its info window. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final InfoWindowHost host;
    private final LatLng position;
    private final boolean infoWindowEnable;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private Object object;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.host = host;
        this.position = options.position;
        this.infoWindowEnable = options.infoWindowEnable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        if (infoWindowEnable) {
            host.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
