/*
 * Receives the result of a JPush alias or tag registration and only logs the alias, followed by
 * the result code, at error level.
 */
package com.syvitix.mobile.activity;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class JPushAliasCallback implements TagAliasCallback {
	final MainActivity activity;
	JPushAliasCallback (MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void gotResult(int code, String alias, Set tags) {
		Log.e("jpush注册结果:", alias + code);
	}
}
