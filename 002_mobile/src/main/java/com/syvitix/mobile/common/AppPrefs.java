/*
 * Holds process-wide mutable state as public static fields that any screen, service or receiver
 * reads and writes directly. Nothing here initialises them, so each one stays null or false until
 * other code assigns it.
 */
package com.syvitix.mobile.common;

import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.ibm.mqtt.MqttClient;
import com.syvitix.mobile.net.HttpPostTask;

import org.apache.http.client.CookieStore;

/**
 * App-wide state shared between screens, services and receivers.
 */
public class AppPrefs {
	/** The SharedPreferences "TDX". */
	public static SharedPreferences PrefsHolder;
	/** Session cookies shared by every HttpPostTask. */
	public static CookieStore cookieStore;
	/** The newest request; the wait dialog's back key cancels it. */
	public static HttpPostTask requestTask;
	/**
	 * The MQTT client shared across the app, null until some code assigns it.
	 */
	public static MqttClient mqttClient;
	public static NotificationManager notificationManager;
	/** The logged-in user's name, set on login success: push code reads it as "logged in", JPush takes it as the alias. */
	public static String username;
	/** Set when the alarm list has been seen, cleared when a new alarm arrives. */
	public static boolean alarmViewed;
}
