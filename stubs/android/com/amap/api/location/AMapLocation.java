// Stand-in for AMap's location fix: an Android Location with the province and district the Geocoder gave, and an error code (0 = a good fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province;
    private String district;
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setAddress(String province, String district) {
        this.province = province;
        this.district = district;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
