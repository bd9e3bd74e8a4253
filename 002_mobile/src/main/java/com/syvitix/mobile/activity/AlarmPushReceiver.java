package com.syvitix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmPushReceiver extends BroadcastReceiver {

	/**
	 * 外部Activity
	 */
	final AlarmActivity activity;

	/**
	 * 报警项推送接收器构造器
	 * 
	 * @param activity 外部Activity
	 */
	AlarmPushReceiver(AlarmActivity activity) {
		this.activity = activity;
	}

	/**
	 * 接收方法重载
	 * 
	 * @param context 上下文
	 * @param intent 意图
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Constant first, so a null action reads as no match. Broadcasts with any other action are
		// ignored.
		if ("alarm_push".equals(intent.getAction())) {
			activity.restoreCachedAlarms();
		}
	}
}
