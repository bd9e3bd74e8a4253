package com.baidu.navisdk.comapi.routeplan;

import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu navi SDK's BNRoutePlaner: keeps the route preference (a bitmask of the
 * offered ids) and the car's plate, and records each route request; it computes no route
 * (that is the navi engine's work).
 */
public class BNRoutePlaner {
	private static final int[] PREFERENCE_IDS = {1, 2, 4, 8, 16, 32, 64};
	private static final String[] PREFERENCE_NAMES = {"推荐", "高速优先", "少收费", "不走高速", "躲避拥堵", "车牌号限行",
			"油费参考(根据车型预估)"};

	private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

	private int mCalcPreference = 1;
	private String mCarNo = "";
	private ArrayList<GeoPoint> mRequestedPoints;

	private BNRoutePlaner() {
	}

	public static BNRoutePlaner getInstance() {
		return INSTANCE;
	}

	/** The engine offers the same preferences for every net mode and place. */
	public Bundle getPreferenceOptions(boolean flag, int netMode, int lonE6, int latE6) {
		Bundle bundle = new Bundle();
		bundle.putIntArray("preferenceID", PREFERENCE_IDS.clone());
		bundle.putStringArray("preFerenceName", PREFERENCE_NAMES.clone());
		return bundle;
	}

	/** The preference whose tab the route detail shows: the one routes are calculated with. */
	public int getShowPreferenceTap() {
		return mCalcPreference;
	}

	public int getCalcPreference() {
		return mCalcPreference;
	}

	public void setCalcPrference(int preference) {
		mCalcPreference = preference;
	}

	public String getCalcPrefCarNo() {
		return mCarNo;
	}

	public void setCalcPrefCarNo(String carNo) {
		mCarNo = carNo;
	}

	/** No route is computed, so the oil type is not kept. */
	public void setCalcPrefCarOilEnum(int oilEnum) {
	}

	public void setPointsToCalcRoute(ArrayList<GeoPoint> points) {
		mRequestedPoints = points;
	}

	/** The points of the last route request, or null if none was made. */
	public ArrayList<GeoPoint> getRequestedPoints() {
		return mRequestedPoints;
	}
}
