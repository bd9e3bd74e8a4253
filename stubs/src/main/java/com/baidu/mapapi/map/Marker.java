package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: keeps the position, title and z-index it was
 * made with.
 */
public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	private final int zIndex;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		title = options.title;
		zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public int getZIndex() {
		return zIndex;
	}
}
