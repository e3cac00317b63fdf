// Stand-in for AMap's camera change factory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Only two of AMap's camera factory methods exist here.
 */
public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }
}
