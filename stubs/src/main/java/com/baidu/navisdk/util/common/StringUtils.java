package com.baidu.navisdk.util.common;

/**
 * Stand-in for the Baidu navi SDK's StringUtils: null or "" is empty.
 */
public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
