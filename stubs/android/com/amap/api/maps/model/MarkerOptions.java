// Stand-in for AMap's marker options builder.
package com.amap.api.maps.model;

/**
 * Only the position and the info-window flag are kept; AMap's builder also takes a title, snippet
 * and icon.
 */
public class MarkerOptions {
    LatLng position;
    boolean infoWindowEnable = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }
}
