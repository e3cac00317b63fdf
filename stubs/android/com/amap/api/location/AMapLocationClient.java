// Stand-in for AMap's location client: hands on to Android's LocationManager for fixes and to Geocoder for province and district.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    /** AMap's codes: 12 no location permission, 13 no way to locate. */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    private static Geocoder geocoder;
    private static Context geocoderContext;

    /**
     * Stand-in only: the Geocoder every client of this application asks for province and district, so a run can
     * give it addresses (under Robolectric: ShadowGeocoder.setFromLocation on it).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.CHINA);
            geocoderContext = app;
        }
        return geocoder;
    }

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> wanted = new ArrayList<>();
        // Battery_Saving maps to the system network provider alone and Device_Sensors to GPS
        // alone; AMap's own Wi-Fi and cell positioning plays no part.
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.retainAll(manager.getAllProviders());
        Location cached = null;
        try {
            for (String provider : wanted) {
                Location last = option.locationCacheEnable ? manager.getLastKnownLocation(provider) : null;
                if (last != null && (cached == null || last.getTime() > cached.getTime())) {
                    cached = last;
                }
                manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            manager.removeUpdates(updates);
            fail(ERROR_NO_PERMISSION, "缺少定位权限");
            return;
        }
        if (wanted.isEmpty()) {
            fail(ERROR_NO_PROVIDER, "没有可用的定位方式");
        } else if (cached != null) {
            final Location fix = cached;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    /** Stops and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @SuppressWarnings("deprecation")
    private void deliver(Location location) {
        if (!option.mockEnable && location.isFromMockProvider()) {
            return;
        }
        AMapLocation fix = new AMapLocation(location);
        // Province and district come from Android's Geocoder, asked on the main thread, and stay
        // null when it finds nothing or throws; AMap fills the address from its own location
        // service.
        try {
            List<Address> found = Geocoder.isPresent()
                    ? getGeocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1)
                    : null;
            if (found != null && !found.isEmpty()) {
                fix.setAddress(found.get(0).getAdminArea(), found.get(0).getSubLocality());
            }
        } catch (IOException e) {
            // no address service: the fix goes on without province and district
        }
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private void fail(int code, String info) {
        final AMapLocation error = new AMapLocation("");
        error.setError(code, info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(error);
                }
            }
        });
    }
}
