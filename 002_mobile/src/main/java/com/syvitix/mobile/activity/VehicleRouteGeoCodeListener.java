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

/**
 * Reverse-geocode callback for a routed vehicle. It fills the address text, pins the given view at
 * the position, stores it on the vehicle and centers the map.
 */
class VehicleRouteGeoCodeListener implements OnGetGeoCoderResultListener {
	final VehicleLocationMapActivity activity;
	private final String plateNo;
	private final String startTime;
	private final String endTime;
	private final double mileage;
	private final String status;
	private final String driver;
	private final TextView addressView;
	private final View view;
	private final LatLng position;
	private final VehicleInfo vehicle;

	 VehicleRouteGeoCodeListener(VehicleLocationMapActivity activity, String plateNumber, String startTime,
			String endTime, double plateNumber2, String status, String destination, 
			TextView addText, View paramView, LatLng arguemnt, VehicleInfo paramView2) {
		this.activity = activity;
		this.plateNo = plateNumber;
		this.startTime = startTime;
		this.endTime = endTime;
		this.mileage = plateNumber2;
		this.status = status;
		this.driver = destination;
		this.addressView = addText;
		this.view = paramView;
		this.position = arguemnt;
		this.vehicle = paramView2;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		// On failure a toast is shown, and neither the map nor mLocations changes.
		if (arg0 == null || !arg0.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
			CustomToast.showToast(activity, "位置解析出错！");
		} else {
			String poiAddress = arg0.getAddress();
			String infoText = activity.buildInfoText(this.plateNo, this.startTime, this.endTime, this.mileage,
					poiAddress, this.status, this.driver);
			addressView.setText(infoText);
			activity.mMapView.addView(this.view, 
					new MapViewLayoutParams.Builder()
							.position(this.position)
							.width(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.height(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(-30).build());
			this.vehicle.setView(this.view);
			// A selected of -1 means there is no existing entry, so the vehicle is appended.
			// Otherwise it replaces the entry at that index.
			if (activity.selected != -1)
				activity.mLocations.set(activity.selected, this.vehicle);
			else
				activity.mLocations.add(this.vehicle);
			MapStatus mapStatus = new MapStatus.Builder()
					.target(this.position)
					.zoom(14f).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			activity.mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}
}
