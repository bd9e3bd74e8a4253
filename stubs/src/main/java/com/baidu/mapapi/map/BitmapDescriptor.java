package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the image a marker shows; no bitmap is
 * loaded, as no marker is drawn.
 */
public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
