package com.baidu.navisdk.comapi.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu navi SDK's BNStatisticsManager: an event is written to the log; nothing
 * is sent anywhere.
 */
public class BNStatisticsManager {
	private static final BNStatisticsManager INSTANCE = new BNStatisticsManager();

	private BNStatisticsManager() {
	}

	public static BNStatisticsManager getInstance() {
		return INSTANCE;
	}

	public void onEvent(Context context, String eventId, String label) {
		Log.d("BNStatistics", eventId + " " + label);
	}
}
