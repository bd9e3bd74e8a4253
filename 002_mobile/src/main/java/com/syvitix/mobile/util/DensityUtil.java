/*
 * Converts between dp and px, rounding half up by adding 0.5 before the int cast.
 */
package com.syvitix.mobile.util;

import android.content.Context;

import com.syvitix.mobile.common.config.Dimensions;

/**
 * dp 与 px 换算.
 */
public class DensityUtil {

	/**
	 * dp to px with Dimensions.density, which DriveStatics sets before it inflates the views that
	 * call this.
	 */
	public static int dip2px(float dpValue) {
		// For example, 10 dp at density 1.5 gives 15.5, which the cast turns into 15. While
		// density is still 0, every result is 0.
		return (int) (dpValue * Dimensions.density + 0.5f);
	}

	/** px to dp with the context's display density */
	public static int px2dip(Context context, int pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
