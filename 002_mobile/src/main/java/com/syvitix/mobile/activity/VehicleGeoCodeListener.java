package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvitix.mobile.R;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.data.model.VehicleInfo;

/**
 * Reverse-geocode callback that adds one vehicle to the map: a title bubble with collapsed
 * details, a direction marker and an entry in mLocations.
 */
class VehicleGeoCodeListener implements OnGetGeoCoderResultListener {
	private final VehicleInfo vehicle;
	private final GeoCoder coder;
	final VehicleLocationMapActivity activity;
	
	VehicleGeoCodeListener(VehicleLocationMapActivity activity,VehicleInfo vehicle,GeoCoder coder){
		this.activity=activity;
		this.vehicle = vehicle;
		this.coder = coder;
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		coder.destroy();
		// On failure nothing is added: no bubble, no marker and no mLocations entry.
		if (result == null || !result.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
		} else {
			String poiAddress = result.getAddress();
			// Dots are stripped from the name. The stripped form is both the marker title and the
			// value compared with the current plate.
			String name = this.vehicle.getPlate().replace(".", "");
			String infoText = activity.buildInfoText(this.vehicle.getMileage(), this.vehicle.getDirection(),
					this.vehicle.getOilLeft(), this.vehicle.getSpeed(), poiAddress, this.vehicle.getGpsTime(),
					this.vehicle.getAqi());
			this.vehicle.setAddress(poiAddress);
			View popView = View.inflate(activity, R.layout.pop_view, null);
			((TextView) popView.findViewById(R.id.map_bubbleTitle)).setText(name);
			TextView bubbleText = (TextView) popView.findViewById(R.id.map_bubbleText);
			bubbleText.setText(infoText);
			// Details start hidden and tapping the bubble toggles them.
			bubbleText.setVisibility(View.GONE);
			popView.setOnClickListener(new InfoBubbleClickListener(this, bubbleText));
			this.vehicle.setView(popView);
			activity.mMapView.addView(popView, new MapViewLayoutParams.Builder().position(this.vehicle.getPosition())
					.width(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
					.height(android.view.ViewGroup.LayoutParams.WRAP_CONTENT).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
					.yOffset(-30).build());
			// The marker icon is picked from the vehicle's direction by getDirectionIcon.
			MarkerOptions options = new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(activity.getDirectionIcon(vehicle.getDirection()))).position(this.vehicle.getPosition())
					.title(this.vehicle.getPlate().replace(".", ""));
			Marker marker = (Marker) activity.mBaiduMap.addOverlay(options);
			activity.mMapView.refreshDrawableState();
			this.vehicle.setMarker(marker);
			activity.mLocations.add(this.vehicle);
			// Only a vehicle whose stripped name equals the current plate recenters the map, at zoom 12.
			if (VehicleConstants.numberPlate.equals(name)) {
				MapStatus mapStatus = new MapStatus.Builder()
						.target(this.vehicle.getPosition())
						.zoom(12f).build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				activity.mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}
}
