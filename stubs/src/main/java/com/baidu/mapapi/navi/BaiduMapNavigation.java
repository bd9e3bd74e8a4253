package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (a device/app stand-in): hands the route to
 * the Baidu map app ("com.baidu.BaiduMap") with an ACTION_VIEW intent if the context's package
 * manager knows that app, else throws.
 */
public class BaiduMapNavigation {
	private static final String MAP_APP = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(MAP_APP, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("Baidu map app is not installed");
		}
		Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
				.appendQueryParameter("origin", place(option.startName, option.startPoint))
				.appendQueryParameter("destination", place(option.endName, option.endPoint))
				.appendQueryParameter("mode", "driving").build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(MAP_APP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("Baidu map app cannot navigate");
		}
	}

	private static String place(String name, LatLng point) {
		String s = point == null ? null : "latlng:" + point.latitude + "," + point.longitude;
		if (name == null)
			return s;
		return s == null ? "name:" + name : s + "|name:" + name;
	}
}
