/*
 * Converts points between BD-09 and GCJ-02 coordinates by shifting the point and applying small
 * radius and angle corrections in polar form. The two methods use the same corrections with
 * opposite signs and in reverse order.
 */
package com.alvatix.kuailv.utils;

import com.amap.api.maps.model.LatLng;

public class MapObjectsUtils {

	// The corrections scale pi by 3000 / 180, as BD-09 is defined.
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	//百度坐标转高德坐标
	@SuppressWarnings("SpellCheckingInspection")
	public static LatLng BD2GCJ(LatLng sourceLatLng) {
		// The fixed offset is removed first, so the radius and angle corrections act on the
		// shifted point.
		double x = sourceLatLng.longitude - 0.0065, y = sourceLatLng.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);

		double lng = z * Math.cos(theta);
		double lat = z * Math.sin(theta);
		return new LatLng(lat, lng);
	}

	//高德坐标转百度坐标
	public static LatLng GCJ2BD(LatLng sourceLatLng) {
		double x = sourceLatLng.longitude, y = sourceLatLng.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);

		double lng = z * Math.cos(theta) + 0.0065;
		double lat = z * Math.sin(theta) + 0.006;
		return new LatLng(lat, lng);
	}
}
