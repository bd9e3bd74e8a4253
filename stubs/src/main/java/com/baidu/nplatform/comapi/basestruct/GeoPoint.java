package com.baidu.nplatform.comapi.basestruct;

/**
 * Stand-in for the Baidu navi SDK's GeoPoint: a position in degrees times 1e6.
 */
public class GeoPoint {
	private int mLongitudeE6;
	private int mLatitudeE6;

	public GeoPoint() {
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		mLatitudeE6 = latitudeE6;
	}
}
