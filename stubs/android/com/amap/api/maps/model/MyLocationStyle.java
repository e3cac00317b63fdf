// Stand-in for AMap's style of the my-location layer (the stand-in map draws it as a blue dot).
package com.amap.api.maps.model;

public class MyLocationStyle {
}
