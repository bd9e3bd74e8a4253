package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK's exception for a Baidu map app that is missing or cannot
 * navigate.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
