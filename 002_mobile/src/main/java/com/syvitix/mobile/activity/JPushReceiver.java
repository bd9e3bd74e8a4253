/*
 * Receiver for the app's JPush broadcast action. Types 1, 3 and 4 reveal MainActivity's message
 * icon. Types 5 and 6 replace MainActivity with ActionActivity or PayForService. Other types and
 * other actions are ignored.
 */
package com.syvitix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class JPushReceiver extends BroadcastReceiver {
	final MainActivity activity;
	JPushReceiver (MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.syvitix.mobile.jpush.action".equals(action)) {
			// The extra bundle must be present because getInt is called on it unchecked; a missing
			// activity key reads as 0 and falls through.
			Bundle bundle = intent.getBundleExtra("com.syvitix.mobile.jpush.extra");
			int actionType = bundle.getInt("activity");
			if (actionType == 1 || actionType == 3 || actionType == 4) {
				activity.messageIcon.setVisibility(View.VISIBLE);
			} else {
				if (actionType == 5 || actionType == 6) {
					if (actionType == 5) {
						activity.startActivity(new Intent(activity, ActionActivity.class));
						activity.finish();
					} else {
						activity.startActivity(new Intent(activity, PayForService.class));
						activity.finish();
					}
				}
			}
		}
	}
}
