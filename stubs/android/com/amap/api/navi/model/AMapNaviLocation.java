// Stand-in for AMap navigation's location update bean (the stand-in navigator sends none).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
