// Stand-in for AMap's map control settings.
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
