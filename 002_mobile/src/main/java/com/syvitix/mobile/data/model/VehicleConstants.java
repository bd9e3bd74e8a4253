/*
 * Holds the selected vehicle's details and a shared alarm queue as static fields, so any screen or
 * receiver can reach them without passing objects around.
 */
package com.syvitix.mobile.data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The current vehicle, and the alarms received while the alarm list was not shown.
 */
public class VehicleConstants {
	/**
	 * These strings stay null until code copies a vehicle's values into them.
	 */
	public static String numberPlate;
	public static String license;
	public static String frame;
	public static String engine;
	public static String repairTel;
	public static String rescueTel;
	public static String saleTel;
	public static String callLetter;
	/** Filled by the push receivers, emptied by AlarmActivity when it shows them. */
	public static List<HashMap<String, Object>> cachedAlarms = new ArrayList<HashMap<String, Object>>();
}
