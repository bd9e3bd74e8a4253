package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu navi SDK's JarUtils: inflates one of the SDK's layouts
 * (com.baidu.navisdk.R) for the given Activity.
 */
public class JarUtils {
	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}
}
