/*
 * Sets up and starts the Baidu location client that WeatherActivity keeps in its locationClient
 * field. Each run builds a new option set, hands it to that client and then starts it. The
 * activity must have created the client before this runs.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

class WeatherLocationOptionRunnable implements Runnable {

	/**
	 * 外部Activity
	 */
	final WeatherActivity activity;

	/**
	 * 定位参数运行器构造器
	 * 
	 * @param activity 外部Activity
	 */
	WeatherLocationOptionRunnable(WeatherActivity activity) {
		this.activity = activity;
	}

	/**
	 * 重载运行方法
	 */
	@Override
	public void run() {
		LocationClientOption option = new LocationClientOption();
		// Requests a fix every 1000 ms, with a 10000 ms timeout, in bd09ll coordinates.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setTimeOut(10000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedLocationDescribe(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		// The options must be set before start so the first request uses them.
		activity.locationClient.setLocOption(option);
		activity.locationClient.start();
	}
	
}
