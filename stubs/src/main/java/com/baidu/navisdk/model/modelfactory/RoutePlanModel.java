package com.baidu.navisdk.model.modelfactory;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu navi SDK's RoutePlanModel: the planned route's input points and the
 * preferences (bit ids and names) its routes were planned with, as the navi engine fills them.
 */
public class RoutePlanModel {
	private int[] mPrefId;
	private String[] mPrefStr;
	private ArrayList<GeoPoint> mRouteInput;

	public int[] getPrefId() {
		return mPrefId;
	}

	public String[] getPrefStr() {
		return mPrefStr;
	}

	public void setPref(int[] prefId, String[] prefStr) {
		mPrefId = prefId;
		mPrefStr = prefStr;
	}

	public ArrayList<GeoPoint> getRouteInput() {
		return mRouteInput;
	}

	public void setRouteInput(ArrayList<GeoPoint> routeInput) {
		mRouteInput = routeInput;
	}
}
