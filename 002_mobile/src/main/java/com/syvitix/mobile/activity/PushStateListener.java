/*
 * Forwards each on or off change from a boolean switch to MainActivity.setPushEnabled unchanged.
 */
package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.BoolStateListener;

class PushStateListener implements BoolStateListener {
	final MainActivity activity;
	PushStateListener (MainActivity activity) {
		this.activity = activity;
	}
	/*
	 * 设置是否接收推送消息
	 */
	@Override
	public void onStateChanged(boolean enabled) {
		activity.setPushEnabled(enabled);
	}
}
