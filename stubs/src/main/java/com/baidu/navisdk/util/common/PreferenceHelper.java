package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Baidu navi SDK's PreferenceHelper: the SDK's settings, kept in the
 * SharedPreferences "navisdk".
 */
public class PreferenceHelper {
	private final SharedPreferences mPrefs;

	private PreferenceHelper(Context context) {
		mPrefs = context.getSharedPreferences("navisdk", Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getInstance(Context context) {
		return new PreferenceHelper(context);
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}
}
