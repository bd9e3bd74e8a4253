/*
 * Turns the map's live traffic layer on when the switch reports true and off when it reports
 * false.
 */
package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.BoolStateListener;

class TrafficSwitchListener implements BoolStateListener{
	final VehicleLocationMapActivity activity;
	
	TrafficSwitchListener(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onStateChanged(boolean trafficState) {
		if (trafficState)
			activity.mBaiduMap.setTrafficEnabled(true);
		else
			activity.mBaiduMap.setTrafficEnabled(false);
	}

}
