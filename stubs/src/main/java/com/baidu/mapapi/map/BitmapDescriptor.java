package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: names the image (a drawable id or an asset
 * file) a marker shows; no bitmap is loaded.
 */
public class BitmapDescriptor {
	final int resourceId;
	final String assetName;

	BitmapDescriptor(int resourceId, String assetName) {
		this.resourceId = resourceId;
		this.assetName = assetName;
	}
}
