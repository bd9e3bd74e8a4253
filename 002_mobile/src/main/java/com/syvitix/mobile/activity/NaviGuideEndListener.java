/*
 * Navigation listener that closes NaviGuideActivity once route guidance ends and ignores every
 * other navigation action.
 */
package com.syvitix.mobile.activity;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

class NaviGuideEndListener implements BNRouteGuideManager.OnNavigationListener {
	final NaviGuideActivity activity;
	NaviGuideEndListener (NaviGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void notifyOtherAction(int action, int param1, int param2, Object obj) {

	}

	@Override
	public void onNaviGuideEnd() {
		activity.finish();
	}
}
