/*
 * Gives NavigationMainActivity's location client the same options as the main screen's starter,
 * then starts it. The options are set on the client before start is called.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

class NavLocationStarter implements Runnable {
	final NavigationMainActivity activity;
	NavLocationStarter (NavigationMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		LocationClientOption option = new LocationClientOption();
		// 间隔1000ms
		option.setScanSpan(1000);
		// 显示地址信息
		option.setIsNeedAddress(true);
		// 打开系统GPS
		option.setOpenGps(true);
		// 设置超时时间
		option.setTimeOut(10 * 1000);
		// 需要设备方向
		option.setNeedDeviceDirect(true);
		// 显示位置描述信息
		option.setIsNeedLocationDescribe(true);
		// Positions come back as Baidu bd09ll latitude and longitude.
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		activity.locationClient.setLocOption(option);
		activity.locationClient.start();
	}
}
