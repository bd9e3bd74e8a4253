/*
 * Applies location settings to the activity's client and starts it. UserLocationListener stops the
 * client after each fix it receives.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.LocationClientOption;

class LocationOptionRunnable implements Runnable{
	final VehicleLocationMapActivity activity;
	LocationOptionRunnable(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		LocationClientOption option = new LocationClientOption();
		// The scan span is 1000 ms and the timeout 10000 ms. Results come in bd09ll with address,
		// direction and location description.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setTimeOut(10000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedLocationDescribe(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		activity.mLocationClient.setLocOption(option);
		activity.mLocationClient.start();
	}
}
