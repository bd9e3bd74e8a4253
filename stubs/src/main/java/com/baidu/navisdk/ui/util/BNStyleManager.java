package com.baidu.navisdk.ui.util;

import android.graphics.drawable.Drawable;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Stand-in for the Baidu navi SDK's BNStyleManager: reads the SDK's drawables and colours
 * (com.baidu.navisdk.R) from the resources of BNaviModuleManager's context.
 */
public class BNStyleManager {
	public static Drawable getDrawable(int id) {
		return BNaviModuleManager.getContext().getResources().getDrawable(id, null);
	}

	public static int getColor(int id) {
		return BNaviModuleManager.getContext().getResources().getColor(id, null);
	}
}
