/*
 * Reads the app's version name and label from the PackageManager, and the screen width from the
 * activity's default display.
 */
package com.syvitix.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 应用信息工具类.
 */
public class AppInfoUtil {

	/** android:versionName of the manifest, e.g. "1.0" */
	public static String getVersionName(Context context) {
		// Starts empty, so a failed lookup returns an empty string instead of null.
		String versionName = "";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("versionName", e.getMessage());
		}
		return versionName;
	}

	/** The application's label */
	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/** 屏幕宽度 in px */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// getMetrics fills the given object. widthPixels follows the current orientation, so the
		// value changes after rotation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
}
