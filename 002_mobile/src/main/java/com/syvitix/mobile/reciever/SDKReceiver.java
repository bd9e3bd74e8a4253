/*
 * Turns two broadcast actions from the map SDK into short toast messages.
 */
package com.syvitix.mobile.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvitix.mobile.view.CustomToast;

/**
 * Shows the Baidu map SDK's key check and network errors.
 */
public class SDKReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored. Calling equals on the literal keeps a null action from
		// throwing.
		if ("permission check error".equals(action)) {
			CustomToast.showToast(context, "key校验失败!");
		} else if ("network error".equals(action)) {
			CustomToast.showToast(context, "网络连接断开!");
		}
	}
}
