/*
 * Receiver for MaintainActivity's maintain broadcast, dispatching on the int under activity in the
 * message_type bundle. Type 1 stores 0 under maintain in the shared preferences. Type 4 shows the
 * bespeak icon and type 5 shows the message icon. Other values do nothing.
 */
package com.syvitix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.syvitix.mobile.common.AppPrefs;

class MaintainReceiver extends BroadcastReceiver {
	final MaintainActivity activity;
	MaintainReceiver (MaintainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.syvitix.mobile.maintain".equals(action)) {
			Bundle bundle = intent.getBundleExtra("message_type");
			int type = bundle.getInt("activity");
			if (type == 1) {
				SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
				editor.putInt("maintain", 0);
				// commit writes the change synchronously before returning.
				editor.commit();
			} else if (type == 4) {
				activity.bespeakIcon.setVisibility(View.VISIBLE);
			} else if (type == 5) {
				activity.messageIcon.setVisibility(View.VISIBLE);
			}
		}
	}
}
