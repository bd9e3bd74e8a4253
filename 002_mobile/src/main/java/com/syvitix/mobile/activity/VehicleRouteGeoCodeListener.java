/*
 * Finishes adding or updating one vehicle once its address is resolved. The readings captured at
 * construction are merged with the returned address by activity.buildInfoText, the text goes into
 * addressView, and the caller-built view is pinned at the position. The vehicle then takes that
 * view and is written into mLocations, and the camera moves to it at zoom 14. Only the reverse
 * callback does any work.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvitix.mobile.data.model.VehicleInfo;
import com.syvitix.mobile.view.CustomToast;

class VehicleRouteGeoCodeListener implements OnGetGeoCoderResultListener {
	final VehicleLocationMapActivity activity;
	private final String mileage;
	private final String direction;
	private final String fuel;
	private final double speed;
	private final String gpsTime;
	private final String pm;
	private final TextView addressView;
	/**
	 * view is the widget pinned on the map and handed to the vehicle, while addressView only
	 * receives the formatted text.
	 */
	private final View view;
	private final LatLng position;
	private final VehicleInfo vehicle;

	 /**
	  * The arguments follow SingleGeoCodeListener's first seven (mileage, direction, fuel, speed,
	  * fix time, PM, text view), then the map view, position and vehicle.
	  */
	 VehicleRouteGeoCodeListener(VehicleLocationMapActivity activity, String mileage, String direction,
			String fuel, double speed, String gpsTime, String pm, 
			TextView addressView, View view, LatLng position, VehicleInfo vehicle) {
		this.activity = activity;
		this.mileage = mileage;
		this.direction = direction;
		this.fuel = fuel;
		this.speed = speed;
		this.gpsTime = gpsTime;
		this.pm = pm;
		this.addressView = addressView;
		this.view = view;
		this.position = position;
		this.vehicle = vehicle;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure a toast is shown, and neither the map nor mLocations changes.
		if (result == null || !result.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
			CustomToast.showToast(activity, "位置解析出错！");
		} else {
			String poiAddress = result.getAddress();
			String infoText = activity.buildInfoText(this.mileage, this.direction, this.fuel, this.speed,
					poiAddress, this.gpsTime, this.pm);
			addressView.setText(infoText);
			activity.mMapView.addView(this.view, 
					new MapViewLayoutParams.Builder()
							.position(this.position)
							.width(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.height(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(-30).build());
			// The vehicle holds its own bubble view, so later code can reach the bubble through
			// the vehicle's mLocations entry.
			this.vehicle.setView(this.view);
			// A selected of -1 means there is no existing entry, so the vehicle is appended.
			// Otherwise it replaces the entry at that index.
			if (activity.selected != -1)
				activity.mLocations.set(activity.selected, this.vehicle);
			else
				activity.mLocations.add(this.vehicle);
			// The camera moves to this vehicle at zoom 14, whether the vehicle was appended or
			// replaced an entry.
			MapStatus mapStatus = new MapStatus.Builder()
					.target(this.position)
					.zoom(14f).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			activity.mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}
}
