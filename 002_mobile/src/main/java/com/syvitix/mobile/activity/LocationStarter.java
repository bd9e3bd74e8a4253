/*
 * Configures MainActivity's location client and starts it. It asks for a one-second scan span,
 * address and location description, GPS on, a ten-second timeout, bd09ll coordinates and
 * high-accuracy mode. Options are applied before start, in that order.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

class LocationStarter implements Runnable {
	final MainActivity activity;
	LocationStarter (MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setTimeOut(10 * 1000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedLocationDescribe(true);
		// 设置定位模式
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		// 设置定位选项
		activity.locationClient.setLocOption(option);
		// 启动定位
		activity.locationClient.start();
	}
}
