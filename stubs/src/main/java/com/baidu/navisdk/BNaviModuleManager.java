package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Baidu navi SDK's BNaviModuleManager: holds the Activity that hosts the SDK's
 * screens and its application Context. Whoever hosts them sets the Activity.
 */
public class BNaviModuleManager {
	private static Activity sActivity;
	private static Context sContext;

	public static void setActivity(Activity activity) {
		sActivity = activity;
		sContext = activity == null ? null : activity.getApplicationContext();
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static Context getContext() {
		return sContext;
	}
}
