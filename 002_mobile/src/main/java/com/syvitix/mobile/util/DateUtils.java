/*
 * Formats, parses and shifts java.util.Date values with Calendar for the app's day, week and month
 * views. parseDate logs a failure and returns null instead of throwing, and normalizeDate reuses
 * it to cut a time down to what a format shows. Week and month bounds start from dayStart, and the
 * steps go through addField, both in the default time zone. The two formats are shared static
 * instances used by every caller.
 */
package com.syvitix.mobile.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类. Weeks run Monday to Sunday. Week and month bounds are at 00:00 of their day; the
 * day, week and month steps keep the time of day.
 */
public class DateUtils {

	/** 按天格式, e.g. "2015-03-05"; also parses unpadded "2015-3-5". */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/** 按月格式, e.g. "2015-03"; also parses unpadded "2015-3". */
	public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

	public static String formatDate(Date date, DateFormat format) {
		return format.format(date);
	}

	/**
	 * Returns null when the text does not start with a date in the given format.
	 */
	public static Date parseDate(String dateStr, DateFormat format) {
		Date date = null;
		try {
			// parse reads from the start of the text and ignores anything after the date, so a
			// trailing time still yields midnight of that day. The format is lenient, so a month
			// of 13 rolls into January of the next year.
			date = format.parse(dateStr);
		} catch (ParseException e) {
			Log.e("parseDate", e.getMessage());
		}
		return date;
	}

	/**
	 * Formats and parses back, so whatever the format does not show is cut off: the time of day
	 * with dateFormat, the day too with monthFormat.
	 */
	public static Date normalizeDate(Date date, DateFormat format) {
		return parseDate(formatDate(date, format), format);
	}

	/** a 是否晚于 b */
	public static boolean isAfter(Date a, Date b) {
		return a.after(b);
	}

	/**
	 * @param month one-based, as the date picker dialog reports it
	 * @return the date in dateFormat
	 */
	public static String buildDateString(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear drops the current time and every other field, so only the three given values set
		// the date. Calendar months start at 0, so month 3 becomes Calendar.MARCH.
		calendar.set(year, month - 1, day);
		return dateFormat.format(calendar.getTime());
	}

	/** 明天零点 */
	public static Date getTomorrowNormalized(Date date, DateFormat format) {
		// Steps one day first, then cuts the time with the given format. With dateFormat, 15:30 on
		// one day gives 00:00 of the next day.
		return normalizeDate(getNextDay(date), format);
	}

	/** 前一天 */
	public static Date getPreviousDay(Date date) {
		return addField(date, Calendar.DATE, -1);
	}

	/** 后一天 */
	public static Date getNextDay(Date date) {
		return addField(date, Calendar.DATE, 1);
	}

	/** 前一周 */
	public static Date getPreviousWeek(Date date) {
		return addField(date, Calendar.DATE, -7);
	}

	/** 后一周 */
	public static Date getNextWeek(Date date) {
		return addField(date, Calendar.DATE, 7);
	}

	/** 前一月 (the 31st becomes the last day of a shorter month) */
	public static Date getPreviousMonth(Date date) {
		return addField(date, Calendar.MONTH, -1);
	}

	/** 后一月 */
	public static Date getNextMonth(Date date) {
		return addField(date, Calendar.MONTH, 1);
	}

	/** 所在周的周一 */
	public static Date getWeekMonday(Date date) {
		Calendar calendar = dayStart(date);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); this counts the days since Monday.
		int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DATE, -daysFromMonday);
		return calendar.getTime();
	}

	/** 所在周的周日 */
	public static Date getWeekSunday(Date date) {
		// Adds 6 days to the midnight Monday, so Sunday is also at 00:00. A range test that must
		// include Sunday's times has to reach the next day.
		return addField(getWeekMonday(date), Calendar.DATE, 6);
	}

	/** 所在月的第一天 */
	public static Date getMonthStart(Date date) {
		Calendar calendar = dayStart(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/** 所在月的最后一天 */
	public static Date getMonthEnd(Date date) {
		Calendar calendar = dayStart(date);
		// getActualMaximum gives the month's real length, 28 or 29 for February, so the result is
		// 00:00 of that last day.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/** 本月第一天 */
	public static Date getFirstDayOfMonth() {
		return getMonthStart(new Date());
	}

	/** 本月最后一天 */
	public static Date getLastDayOfMonth() {
		return getMonthEnd(new Date());
	}

	/** 本周周一, in dateFormat */
	public static String getCurrentWeekMonday() {
		return getMondayOfWeek(0);
	}

	/** 本周周日, in dateFormat */
	public static String getCurrentWeekSunday() {
		return getSundayOfWeek(0);
	}

	/**
	 * @param weekOffset weeks from the current one: -1 is last week, 1 next week
	 * @return that week's Monday in dateFormat
	 */
	public static String getMondayOfWeek(int weekOffset) {
		// Shifts today by whole weeks first and then finds that week's Monday. For example,
		// weekOffset -1 steps back 7 days and returns the previous Monday.
		Date monday = getWeekMonday(addField(new Date(), Calendar.DATE, 7 * weekOffset));
		return dateFormat.format(monday);
	}

	/**
	 * @param weekOffset weeks from the current one
	 * @return that week's Sunday in dateFormat
	 */
	public static String getSundayOfWeek(int weekOffset) {
		Date sunday = getWeekSunday(addField(new Date(), Calendar.DATE, 7 * weekOffset));
		return dateFormat.format(sunday);
	}

	/**
	 * 三年的日期: the given date and the same day one and two years earlier, newest first, in
	 * dateFormat. For "2015-3-1": "2015-03-01", "2014-03-01", "2013-03-01".
	 */
	public static String[] getPreviousYearDates(String date) {
		Date current = parseDate(date, dateFormat);
		String[] dates = new String[3];
		for (int i = 0; i < dates.length; i++) {
			// Each date is taken from current rather than from the previous result, so i years are
			// subtracted in one step. A 29 February start gives 28 February in the earlier years.
			dates[i] = dateFormat.format(addField(current, Calendar.YEAR, -i));
		}
		return dates;
	}

	private static Date addField(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	private static Calendar dayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
