package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Baidu navi SDK's BNRouteGuideManager. Guidance needs the SDK's key, and the
 * stand-in's key check (BaiduNaviManager) always refuses it: onCreate gives no view and ends guidance
 * at once through the listener it is handed.
 */
public class BNRouteGuideManager {
	public interface OnNavigationListener {
		void onNaviGuideEnd();

		void notifyOtherAction(int action, int param1, int param2, Object obj);
	}

	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
	private OnNavigationListener listener;

	private BNRouteGuideManager() {
	}

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	public View onCreate(Activity activity, OnNavigationListener listener) {
		this.listener = listener;
		listener.onNaviGuideEnd();
		return null;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		listener = null;
	}

	public void onBackPressed(boolean fromBackKey) {
		if (listener != null)
			listener.onNaviGuideEnd();
	}
}
