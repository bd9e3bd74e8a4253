/*
 * Listener for Baidu navigation engine setup. It toasts on failure and stores the key check
 * outcome in the activity's authResult.
 */
package com.syvitix.mobile.activity;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.syvitix.mobile.view.CustomToast;

class NaviInitCallback implements BaiduNaviManager.NaviInitListener {
	final NavigationMainActivity activity;
	NaviInitCallback (NavigationMainActivity activity) {
		this.activity = activity;
	}


	@Override
	public void initFailed() {
		CustomToast.showToast(activity, "百度导航引擎初始化失败！");
	}
	@Override
	public void initStart() {
	}
	@Override
	public void initSuccess() {
	}
	@Override
	public void onAuthResult(int status, String msg) {
		if (0 == status) {
			activity.authResult = "key校验成功!";
		} else {
			activity.authResult = "key校验失败, " + msg;
		}
		// Posting through runOnUiThread lets the refresh touch views whichever thread delivers
		// this callback.
		activity.runOnUiThread(new RefreshTask(this));
	}
}
