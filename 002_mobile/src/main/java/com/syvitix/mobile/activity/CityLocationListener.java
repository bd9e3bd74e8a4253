/*
 * Handles a location fix for the weather screen: with a usable city it stops locating, titles the
 * screen and queries that city's weather; any exception is caught and dropped.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvitix.mobile.view.CustomToast;

class CityLocationListener implements BDLocationListener {

	/**
	 * 外部Activity
	 */
	final WeatherActivity activity;

	/**
	 * 城市位置监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	CityLocationListener(WeatherActivity activity) {
		this.activity = activity;
	}

	/**
	 * 接受位置改变的重载方法
	 * 
	 * @param location 位置
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			if (location == null) {
				CustomToast.showToast(activity, "无法获取用户定位！");
				activity.locationClient.stop();
			} else if (location.getCity() == null || "".equals(location.getCity())) {
				// An empty city only shows a toast; the client keeps running, so a later fix calls
				// back again.
				CustomToast.showToast(activity, "获取不到用户正确定位！");
			} else {
				// The last character is dropped, e.g. 上海市 becomes 上海, giving the title 上海天气.
				String city = location.getCity().substring(0, location.getCity().length() - 1);
				activity.locationClient.stop();
				activity.cityView.setText(city + "天气");
				activity.queryWeatherByCity(city);
			}
		} catch (Exception e) {
		}
	}
}
