package com.syvitix.mobile.common;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Compares the service deadline ("yyyy-MM-dd", the server's "deadLine") with today.
 */
public class ServiceExpiryChecker {

	/**
	 * The service runs through the whole deadline day. A missing or unreadable deadline counts
	 * as expired.
	 */
	public static boolean isExpired(Context context, String deadline) {
		if (deadline == null || deadline.length() == 0) {
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date last = format.parse(deadline);
			Date today = format.parse(format.format(new Date()));
			return last.before(today);
		} catch (ParseException e) {
			return true;
		}
	}
}
