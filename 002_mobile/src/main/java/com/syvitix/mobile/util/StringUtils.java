package com.syvitix.mobile.util;

/**
 * The same checks as StringUtils2, under the name ChartActivity and VehicleHistoryMapActivity
 * import.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return StringUtils2.isEmpty(str);
	}

	public static boolean isErrorCode(String result) {
		return StringUtils2.isErrorCode(result);
	}
}
