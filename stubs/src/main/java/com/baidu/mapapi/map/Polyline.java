package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Polyline: keeps the points it was made with.
 */
public class Polyline extends Overlay {
	private final List<LatLng> points;

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map);
		points = options.points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
