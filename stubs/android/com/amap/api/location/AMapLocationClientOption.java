// Stand-in for AMap's location options: which providers, how often, once or continuous.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** network only */
        Battery_Saving,
        /** GPS only */
        Device_Sensors,
        /** GPS and network */
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean onceLocation;
    /**
     * Stored only: the client here never reads it, while AMap uses it to let a one-shot
     * high-accuracy fix wait for GPS.
     */
    boolean gpsFirst;
    boolean locationCacheEnable = true;
    boolean mockEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        mockEnable = enable;
        return this;
    }
}
