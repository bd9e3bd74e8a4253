package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a whole new status, or a new centre or zoom
 * applied to the current one.
 */
public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(MapStatus status, LatLng target, Float zoom) {
		this.status = status;
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null)
			return status;
		return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
	}
}
