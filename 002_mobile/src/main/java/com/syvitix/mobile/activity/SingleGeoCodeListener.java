/*
 * Keeps one vehicle's readings, captured when the geocode request was set up, until the
 * reverse-geocode result arrives. It then merges them with the returned address through
 * activity.buildInfoText. A null or failed result only shows an error toast and leaves the text
 * view, map and camera as they were. The forward geocode callback does nothing, so only reverse
 * lookups are handled.
 */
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
	private final String mileage;
	private final String direction;
	private final String fuel;
	private final double speed;
	private final String gpsTime;
	private final String pm;
	private final TextView addressView;
	/**
	 * The position is used twice, as the bubble's anchor and as the camera target, so the two line
	 * up.
	 */
	private final LatLng position;
	
	/**
	 * Arguments are kept in this order: mileage, direction, fuel, speed, fix time, PM,
	 * target text view, position.
	 */
	SingleGeoCodeListener(VehicleLocationMapActivity activity,String mileage,String direction,
			String fuel,double speed,String gpsTime,String pm,TextView addressView,LatLng position){
		this.activity=activity;
		this.mileage=mileage;
		this.direction=direction;
		this.fuel=fuel;
		this.speed=speed;
		this.gpsTime=gpsTime;
		this.pm =pm;
		this.addressView=addressView;
		this.position=position;
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The null test comes first, so result.error is never read on a null result.
		if (result == null || !result.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
			CustomToast.showToast(activity, "位置解析出错！");
		} else {
			String poiAddress = result.getAddress();
			String infoText = activity.buildInfoText(this.mileage, this.direction, this.fuel, this.speed,
					poiAddress, this.gpsTime, this.pm);
			addressView.setText(infoText);
			// Map mode anchors the shared bubble to the coordinate so it moves with the map, and
			// the -30 y offset lifts it above the point.
			activity.mMapView.addView(activity.mPopView, 
					new MapViewLayoutParams.Builder()
							.position(this.position).width(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.height(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
							.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(-30).build());
			
			// Zoom 14 is fixed, whatever the zoom level was before.
			MapStatus mapStatus = new MapStatus.Builder()
					.target(this.position)
					.zoom(14f).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			activity.mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}
}
