/*
 * Shows the satellite map when the switch reports true and the normal map when it reports false.
 */
package com.syvitix.mobile.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.syvitix.mobile.view.BoolStateListener;

class MapTypeSwitchListener implements BoolStateListener{
	final VehicleLocationMapActivity activity;
	MapTypeSwitchListener(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onStateChanged(boolean mapTypeState) {
		activity.mBaiduMap.setMapType(mapTypeState ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
	}

}
