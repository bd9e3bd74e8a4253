/*
 * Bridges a BoolStateListener switch to MainActivity: every state change goes straight to
 * setAutoLoginEnabled, with no check or storage here.
 */
package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.BoolStateListener;

class AutoLoginStateListener implements BoolStateListener {
	final MainActivity activity;
	AutoLoginStateListener (MainActivity activity) {
		this.activity = activity;
	}
	/*
	 * 设置是否自动登录
	 */
	@Override
	public void onStateChanged(boolean enabled) {
		// Passes the switch state on unchanged; true turns auto-login on.
		activity.setAutoLoginEnabled(enabled);
	}
}
