package com.baidu.navisdk.comapi.geolocate;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu navi SDK's BNGeoLocateManager: the device's fix is the System property
 * location.fix ("lat,lng,city,address"); with none there is no valid location (null).
 */
public class BNGeoLocateManager {
	private static final BNGeoLocateManager INSTANCE = new BNGeoLocateManager();

	private BNGeoLocateManager() {
	}

	public static BNGeoLocateManager getInstance() {
		return INSTANCE;
	}

	public GeoPoint getLastValidLocation() {
		String fix = System.getProperty("location.fix");
		if (fix == null || fix.trim().length() == 0) {
			return null;
		}
		String[] parts = fix.split(",");
		GeoPoint pt = new GeoPoint();
		pt.setLatitudeE6((int) Math.round(Double.parseDouble(parts[0].trim()) * 1e6));
		pt.setLongitudeE6((int) Math.round(Double.parseDouble(parts[1].trim()) * 1e6));
		return pt;
	}
}
