/*
 * Static screen and chart size values, all zero until code assigns them; DensityUtil.dip2px reads
 * density.
 */
package com.syvitix.mobile.common.config;

/**
 * Screen values of the mileage and fuel statistics: screenWidth and screenHeight in dp, density,
 * and the bar graph's width and height in px.
 */
public class Dimensions {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int width;
	public static int height;
}
