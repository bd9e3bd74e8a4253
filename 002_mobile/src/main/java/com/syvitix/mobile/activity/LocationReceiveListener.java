/*
 * Handles each fix from the Baidu location client and stops the client in every branch, so it acts
 * on at most one callback per start. When a city name is present, it asks the activity to query
 * weather for it.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvitix.mobile.view.CustomToast;

class LocationReceiveListener implements BDLocationListener {
	final MainActivity activity;
	LocationReceiveListener (MainActivity activity) {
		this.activity = activity;
	}
	// 更新用户定位信息
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			CustomToast.showToast(activity, "无法获取用户定位！");
			activity.locationClient.stop();
		} else if (location.getCity() == null || "".equals(location.getCity())) {
			CustomToast.showToast(activity, "获取不到用户正确定位！");
			activity.locationClient.stop();
		} else {
			// Drops the last character of the city name, so a four-character name becomes three.
			// The shortened name is what queryWeather receives.
			String cityName = location.getCity().substring(0,
					location.getCity().length() - 1);
			activity.locationClient.stop();
			try {
				activity.queryWeather(cityName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
