package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.BoolStateListener;

class HideStateListener implements BoolStateListener {
	final MainActivity activity;
	HideStateListener (MainActivity activity) {
		this.activity = activity;
	}
	/*
	 * 设置是否接收提醒
	 */
	@Override
	public void onStateChanged(boolean enabled) {
		// Passes the switch state on unchanged; true enables reminders.
		activity.setAlarmEnabled(enabled);
	}
}
