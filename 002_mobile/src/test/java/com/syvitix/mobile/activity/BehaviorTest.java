/*
 * Robolectric tests of the driving-behaviour screen and its older list-based version. Each test
 * logs in, opens the screen from the main menu, pages through days, weeks and months or uses the
 * date pickers, and waits for the figures built from the served data. The static helpers are
 * shared with ChartTest and DriveStaticsTest: KM with km() gives the expected mileage of a range
 * of days, daysAgo and format build the expected titles, and K locates this week's Monday. Figures
 * are read from fields by reflection because the day, week and month pages share view ids, so
 * findViewById cannot tell them apart.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.DashboardTest.onExpiredVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BehaviorTest extends AppTestBase {

	/** 粤EA8C21's kilometres per day, today first (data.json, moved to today). */
	static final double[] KM = {8.2, 16.8, 0, 55.5, 16.8, 16.5, 16.8};

	/**
	 * Sums KM from index toDaysAgo up to fromDaysAgo inclusive. The upper bound is clamped to the
	 * table, so days further back than six add nothing. Example: km(3, 1) = 16.8 + 0 + 55.5 =
	 * 72.3. Locale.ROOT keeps the decimal point a dot whatever the default locale, so the result
	 * compares as a string with the screen text.
	 */
	static String km(int fromDaysAgo, int toDaysAgo) {
		double sum = 0;
		for (int i = toDaysAgo; i <= Math.min(fromDaysAgo, KM.length - 1); i++) {
			sum += KM[i];
		}
		return String.format(Locale.ROOT, "%.1f", sum);
	}

	/**
	 * Returns a new Calendar for now, moved back by whole days. A negative argument gives a future
	 * day, so daysAgo(-1) is tomorrow.
	 */
	static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return c;
	}

	/**
	 * Uses the default-locale SimpleDateFormat, matching how the screens render their titles; only
	 * numeric patterns are passed in.
	 */
	static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Days since this week's Monday. */
	static final int K = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

	/**
	 * Looks up the field declared on the owner's own class, private ones included; fields
	 * inherited from a superclass are not found. Any reflection failure is rethrown as an
	 * AssertionError, so the test fails rather than errors.
	 */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the view the activity keeps in this field (the day, week and month pages share ids). */
	static String fieldText(Object owner, String view) {
		return ((TextView) field(owner, view)).getText().toString();
	}

	/** Picks a day in the open DatePickerController dialog and confirms it. */
	static void pickDay(Calendar day) {
		// Relies on the latest dialog being the picker that the preceding click opened. The
		// positive button applies the date the same way a user's confirmation does.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.dialog_common_positive).performClick();
	}

	/** Picks a month in the open HiddenDayDatePickerDialog and confirms it. */
	static void pickMonth(Calendar month) {
		// The month picker is a platform DatePickerDialog; the day is set to 1 because only year
		// and month count. Idling the main looper runs the work posted by the button before the
		// caller asserts.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void offline() {
		// With no active network info, connectivity checks report no network. This holds for the
		// rest of the test.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void dayWeekAndMonthFiguresWithPreviousAndNext() {
		BehaviorActivity ba = openFromMain("zhangwei", "zw123456", "8", BehaviorActivity.class).get();
		TextView title = ba.findViewById(R.id.date_view);
		// The title is set at once, but the figures arrive later, so they are awaited. Day 0 in KM
		// is 8.2 km.
		assertEquals(format("yyyy-MM-dd", daysAgo(0)), title.getText().toString());
		await(() -> fieldText(ba, "dayMileAgeView").equals("8.2"));
		assertEquals("1", fieldText(ba, "dayTotalTimesView"));
		assertEquals("9.1", fieldText(ba, "dayAsumeOilView"));
		// Previous and next move one day at a time. A step past today is refused with a toast and
		// the page stays on today.
		ba.getPreDate(null);
		await(() -> fieldText(ba, "dayMileAgeView").equals("16.8"));
		assertEquals(format("yyyy-MM-dd", daysAgo(1)), title.getText().toString());
		assertEquals("2", fieldText(ba, "dayTotalTimesView"));
		ba.getNextDate(null);
		await(() -> fieldText(ba, "dayMileAgeView").equals("8.2"));
		ba.getNextDate(null);
		awaitToast("已是最后日期了");

		// Week: Monday to now, then the week before, then back; no week after this one.
		ba.getWeekData(null);
		// A week runs from Monday (K days back) to today, so the current week ends today rather
		// than on Sunday. The week before spans K + 7 to K + 1 days back, a full Monday to Sunday.
		assertEquals(format("MM/dd", daysAgo(K)) + "-" + format("MM/dd", daysAgo(0)), title.getText().toString());
		await(() -> fieldText(ba, "weekMileAgeView").equals(km(K, 0)));
		ba.getPreDate(null);
		assertEquals(format("MM/dd", daysAgo(K + 7)) + "-" + format("MM/dd", daysAgo(K + 1)), title.getText().toString());
		await(() -> fieldText(ba, "weekMileAgeView").equals(km(K + 7, K + 1)));
		ba.getNextDate(null);
		await(() -> fieldText(ba, "weekMileAgeView").equals(km(K, 0)));
		ba.getNextDate(null);
		awaitToast("已是最后日期了");
		ba.moreChart(null);
		// moreChart passes the page in view as the intent's "type": 1 for the week page here, 2
		// for the month page below.
		assertEquals(1, awaitStarted(ChartActivity.class).getIntExtra("type", 0));

		ba.getMonthData(null);
		assertEquals(format("yyyy-MM", daysAgo(0)), title.getText().toString());
		// dom - 1 days back is the first of the month. km() counts only the seven known days: on
		// the 3rd it gives km(2, 0) = 8.2 + 16.8 + 0 = 25.0.
		int dom = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		await(() -> fieldText(ba, "monthMileAgeView").equals(km(dom - 1, 0)));
		ba.moreChart(null);
		assertEquals(2, awaitStarted(ChartActivity.class).getIntExtra("type", 0));

		// The on-screen back returns to the main screen, as the hardware back does.
		ba.findViewById(R.id.getback).performClick();
		awaitStarted(MainActivity.class);
		ba.turnToOldVersion(null);
		awaitStarted(DriveBehavior.class);
	}

	@Test
	public void pickersRefuseLaterDatesAndRepliesWithoutFigures() {
		BehaviorActivity ba = openFromMain("zhangwei", "zw123456", "8", BehaviorActivity.class).get();
		TextView title = ba.findViewById(R.id.date_view);
		title.performClick();
		// A future day is refused and the title keeps today. The day three days back is accepted
		// and shows its 55.5 km.
		pickDay(daysAgo(-1));
		awaitToast("超出日期范围了");
		title.performClick();
		pickDay(daysAgo(3));
		assertEquals(format("yyyy-MM-dd", daysAgo(3)), title.getText().toString());
		await(() -> fieldText(ba, "dayMileAgeView").equals("55.5"));

		ba.getMonthData(null);
		// The month after this one is out of range; last month is accepted and titled as yyyy-MM.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		title.performClick();
		pickMonth(next);
		awaitToast("超出日期范围了");
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		title.performClick();
		pickMonth(last);
		assertEquals(format("yyyy-MM", last), title.getText().toString());

		// Offline the day still moves, with no figures.
		ba.getDayData(null);
		offline();
		ba.getPreDate(null);
		awaitToast("请检查网络后重试!");
		assertEquals(format("yyyy-MM-dd", daysAgo(4)), title.getText().toString());
		assertEquals("--", fieldText(ba, "dayMileAgeView"));
	}

	@Test
	public void expiredServiceAndLostSession() {
		// Only the login matters here. The expired vehicle is chosen inside onExpiredVehicle, and
		// the screen built there shows the expiry toast with empty figures.
		openFromMain("lina", "ln654321", "8", BehaviorActivity.class);
		onExpiredVehicle(() -> {
			BehaviorActivity ba = Robolectric.buildActivity(BehaviorActivity.class).setup().get();
			awaitToast("服务已过期，请及时续费！");
			assertEquals("--", fieldText(ba, "dayMileAgeView"));
		});

		// Once launchState has run, the next lines show the screen sending the user to the login
		// activity.
		launchState();
		Robolectric.buildActivity(BehaviorActivity.class).setup();
		awaitStarted(TdxLogin.class);
	}

	@Test
	public void oldVersionListsTheDaysAndShowsOneDaysDetails() {
		BehaviorActivity ba = openFromMain("zhangwei", "zw123456", "8", BehaviorActivity.class).get();
		ba.turnToOldVersion(null);
		// The old screen is built from the intent that turnToOldVersion started, so it receives
		// that intent's extras.
		DriveBehavior db = Robolectric.buildActivity(DriveBehavior.class, awaitStarted(DriveBehavior.class)).setup().get();
		// Mode 1, today-6 .. today: the six days with trips.
		db.findViewById(R.id.check_date).performClick();
		ListView dates = db.findViewById(R.id.car_drive_date_list);
		await(() -> dates.getAdapter() != null);
		// The range covers seven days, but one of them (two days back, 0 km) has no trips, which
		// leaves six rows. They run oldest first, each prefixed with a box mark.
		assertEquals(6, dates.getAdapter().getCount());
		assertEquals("□" + format("yyyy-MM-dd", daysAgo(6)), dates.getAdapter().getItem(0));
		// A row click opens the drawer with that day's details. Row 12 is total mileage: 16.8 km
		// for six days back.
		shadowOf(dates).performItemClick(0);
		assertTrue(db.drawer.isOpened());
		ListView details = db.findViewById(R.id.car_drive_data_title);
		await(() -> details.getAdapter() != null);
		assertEquals("总行驶里程", details.getAdapter().getItem(12));
		assertEquals("16.8km", ((DriveDetailAdapter) details.getAdapter()).details.get(12));

		// Mode 3, one day.
		db.findViewById(R.id.car_title3).performClick();
		db.findViewById(R.id.start_date2).performClick();
		// Tomorrow is refused, so the chosen day stays today, and the query shows today's 8.2 km.
		pickDay(daysAgo(-1));
		awaitToast("所选日期不可晚于今天!");
		db.findViewById(R.id.check_date).performClick();
		await(() -> "8.2km".equals(((DriveDetailAdapter) details.getAdapter()).details.get(12)));

		// Mode 1 again: a start after the end, then a week without trips.
		db.findViewById(R.id.car_title1).performClick();
		db.findViewById(R.id.end_date).performClick();
		// An end eight days back falls before the start, so the query is refused. Moving the start
		// to twelve days back gives a valid range that has no trips in the data.
		pickDay(daysAgo(8));
		db.findViewById(R.id.check_date).performClick();
		awaitToast("开始日期不可晚于截止日期！");
		db.findViewById(R.id.start_date).performClick();
		pickDay(daysAgo(12));
		db.findViewById(R.id.check_date).performClick();
		awaitToast("所选查询时段无数据记录");

		db.getBack(null);
		awaitStarted(BehaviorActivity.class);
	}

	@Test
	public void oldVersionRefusesAnExpiredService() {
		login("lina", "ln654321");
		onExpiredVehicle(() -> {
			// Built with no intent, after a login only. The query is refused for the expired
			// vehicle with its own message.
			DriveBehavior db = Robolectric.buildActivity(DriveBehavior.class).setup().get();
			db.findViewById(R.id.check_date).performClick();
			awaitToast("服务已过期，当前功能无法使用！");
		});
	}
}
