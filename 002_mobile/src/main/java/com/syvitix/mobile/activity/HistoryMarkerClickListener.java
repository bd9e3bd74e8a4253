/*
 * Shows one address bubble over a clicked start or end marker of a history route. Each click
 * removes the previous overlayView and inflates a fresh bubble with its title hidden. The bubble's
 * text and anchor are then picked from the marker's z-index.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.syvitix.mobile.R;

class HistoryMarkerClickListener implements BaiduMap.OnMarkerClickListener{
	final VehicleHistoryMapActivity activity;
	HistoryMarkerClickListener(VehicleHistoryMapActivity activity){
		this.activity=activity;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (activity.overlayView != null) {
			activity.mapView.removeView(activity.overlayView);
		}
		// 通过LayoutInflater获取View的实例
		activity.overlayView = activity. getLayoutInflater().inflate(R.layout.pop_view, null);
		TextView tv_title = (TextView) activity.overlayView.findViewById(R.id.map_bubbleTitle);
		tv_title.setVisibility(View.GONE);
		TextView bubbleText = (TextView) activity.overlayView.findViewById(R.id.map_bubbleText);
		LatLng latlng = null;
		// Z-index 1 marks the start and 0 marks the end. Any other value leaves the text unset and
		// the anchor null.
		if (marker.getZIndex() == 1) {
			bubbleText.setText("起点：" + activity.startPlace);
			latlng = activity.startPoint;
		} else if (marker.getZIndex() == 0) {
			bubbleText.setText("终点：" + activity.endPlace);
			latlng = activity.endPoint;
		}
		// Map mode pins the bubble to the coordinate so it moves with the map, and the -30 y
		// offset lifts it above the point.
		activity.mapView.addView(activity.overlayView, 
				new MapViewLayoutParams.Builder().
				height(ViewGroup.LayoutParams.WRAP_CONTENT).
				width(ViewGroup.LayoutParams.WRAP_CONTENT).
				position(latlng).
				yOffset(-30).
				layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build());
		// Returning true consumes the click.
		return true;
	}
}
