package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's PolylineOptions: chainable setters for a Polyline; only the
 * points are kept, as no line is drawn.
 */
public class PolylineOptions extends OverlayOptions {
	List<LatLng> points;

	public PolylineOptions visible(boolean visible) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions width(int width) {
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		return new Polyline(map, this);
	}
}
