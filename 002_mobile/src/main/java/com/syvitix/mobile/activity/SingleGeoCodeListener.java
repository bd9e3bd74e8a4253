package com.syvitix.mobile.activity;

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
import com.syvitix.mobile.view.CustomToast;

/**
 * Reverse-geocode callback for one vehicle. It fills the info text with the resolved address, pins
 * the shared mPopView at the position and centers the map on it.
 */
class SingleGeoCodeListener implements OnGetGeoCoderResultListener {
	final VehicleLocationMapActivity activity;
	private final String plateNo;
	private final String startTime;
	private final String endTime;
	private final double mileage;
	private final String status;
	private final String driver;
	private final TextView addressView;
	private final LatLng position;
	
	/**
	 * Arguments are kept in this order: plate, start time, end time, mileage, status, driver,
	 * target text view, position.
	 */
	SingleGeoCodeListener(VehicleLocationMapActivity paramView,String plateNumber,String location1,
			String location2,double plateNumber2,String location3,String destination,TextView arg,LatLng arguemnt){
		activity=paramView;
		this.plateNo=plateNumber;
		this.startTime=location1;
		this.endTime=location2;
		this.mileage=plateNumber2;
		this.status=location3;
		this.driver =destination;
		this.addressView=arg;
		this.position=arguemnt;
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		// A null result or any error code shows a toast and leaves the map unchanged.
		if (arg0 == null || !arg0.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
			CustomToast.showToast(activity, "位置解析出错！");
		} else {
			String poiAddress = arg0.getAddress();
			String infoText = activity.buildInfoText(this.plateNo, this.startTime, this.endTime, this.mileage,
					poiAddress, this.status, this.driver);
			addressView.setText(infoText);
			activity.mMapView.addView(activity.mPopView, 
					new MapViewLayoutParams.Builder()
							.position(this.position).width(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.height(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(-30).build());
			
			// Zoom 14 is the same close-up used for a routed vehicle and for the user's own
			// position.
			MapStatus mapStatus = new MapStatus.Builder()
					.target(this.position)
					.zoom(14f).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			activity.mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}
}
