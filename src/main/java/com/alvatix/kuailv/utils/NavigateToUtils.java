/*
 * Opens the map SDK's built-in driving navigation page from the device's current location to a
 * given latitude and longitude. Setup and route-planning outcomes are shown as short toasts, and
 * spoken guidance text is logged. A separate helper checks whether a package is installed by
 * scanning the installed-package list.
 */
package com.alvatix.kuailv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.alvatix.base.utils.text.Tip;

import java.util.List;

public class NavigateToUtils {

	public static void NavigateTo(double endLat, double endLon, AMapLocation mAmapLocation,
								  final Context context) {

		// Without a current location there is no start point, so the method shows a toast and
		// opens nothing.
		if (mAmapLocation == null) {
			Tip.showShort("mAmapLocation为空");
			return;
		}
		Poi start = new Poi("", new LatLng(mAmapLocation.getLatitude(), mAmapLocation.getLongitude()), "");
		Poi end = new Poi("1111111", new LatLng(endLat, endLon), "123456");
		// The null middle argument means no waypoint, and the page opens straight in navigation
		// mode for driving.
		AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
		// Only initialisation failure, route success and route failure produce toasts, while
		// guidance text and location changes are logged. The remaining callbacks do nothing, and
		// the custom view getters return null, so the page keeps its own views.
		INaviInfoCallback callback = new INaviInfoCallback() {
			@Override
			public void onInitNaviFailure() {
				Tip.showShort("导航初始化失败");
			}

			@Override
			public void onGetNavigationText(String s) {
				Log.e("导航播报信息---->", s);
			}

			@Override
			public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
				Log.e("GPS位置更新", "");
			}

			@Override
			public void onArriveDestination(boolean b) {

			}

			@Override
			public void onStartNavi(int i) {

			}

			@Override
			public void onCalculateRouteSuccess(int[] ints) {
				Tip.showShort("路径规划成功");
			}

			@Override
			public void onCalculateRouteFailure(int i) {
				Tip.showShort("路径规划失败");
			}

			@Override
			public void onStopSpeaking() {

			}

			@Override
			public void onReCalculateRoute(int errCode) {

			}

			@Override
			public void onExitPage(int i) {

			}

			@Override
			public void onStrategyChanged(int i) {

			}

			@Override
			public View getCustomNaviBottomView() {
				return null;
			}

			@Override
			public View getCustomNaviView() {
				return null;
			}

			@Override
			public View getCustomMiddleView() {
				return null;
			}

			@Override
			public void onArrivedWayPoint(int i) {

			}

			@Override
			public void onMapTypeChanged(int i) {

			}

			@Override
			public void onNaviDirectionChanged(int i) {

			}

			@Override
			public void onDayAndNightModeChanged(int i) {

			}

			@Override
			public void onBroadcastModeChanged(int i) {

			}

			@Override
			public void onScaleAutoChanged(boolean b) {

			}
		};
		AmapNaviPage.getInstance().showRouteActivity(context, params, callback);
	}

	// 判断是否安装目标应用
	public static boolean isInstalled(String uri, Context context) {
		// Flag 0 asks for basic package info only. The argument is matched exactly against each
		// package name, and a null list yields false.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
				0);
		if (packages != null) {
			for (PackageInfo p : packages) {
				if (p.packageName.equals(uri)) {
					return true;
				}
			}
		}
		return false;
	}
}
