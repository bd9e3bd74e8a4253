package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's CoordinateConverter: turns a WGS-84 (GPS) point into the
 * map's BD-09 coordinates with the usual offset formulas (WGS-84 to GCJ-02, then to BD-09).
 * A point with no source type is handed back unchanged.
 */
public class CoordinateConverter {
	public enum CoordType {
		GPS
	}

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private LatLng point;
	private CoordType from;

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public LatLng convert() {
		// Only GPS input is converted here, though the SDK's CoordType also offers COMMON (GCJ-02)
		// points for conversion.
		if (point == null || from != CoordType.GPS)
			return point;
		double lat = point.latitude, lng = point.longitude;
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		double gLat = lat + (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		double gLng = lng + (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * X_PI);
		double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
