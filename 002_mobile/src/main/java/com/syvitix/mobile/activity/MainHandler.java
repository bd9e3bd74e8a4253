/*
 * Handler that ignores message contents and rebuilds the ad banner for every message it receives.
 */
package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;
	MainHandler (MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// 初始化Banner广告
		activity.initAdBanner();
	}
}
