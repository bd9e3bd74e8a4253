/*
 * Decides whether a service period has lapsed by comparing a deadline string with the start of
 * today.
 */
package com.syvitix.mobile.common;

import android.content.Context;

import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.StringUtils;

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
		if (StringUtils.isEmpty(deadline)) {
			return true;
		}
		Date last = DateUtils.parseDate(deadline, DateUtils.dateFormat);
		// Today is cut to 00:00, so a deadline equal to today is not before it and still counts as
		// valid. The deadline expires only from the following day.
		return last == null || last.before(DateUtils.normalizeDate(new Date(), DateUtils.dateFormat));
	}
}
