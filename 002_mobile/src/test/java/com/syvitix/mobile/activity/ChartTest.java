/*
 * Tests of the chart screen opened from the behaviour page. The first test covers weekly charts,
 * with tab switching and week paging. The second covers monthly charts, with the month picker and
 * offline paging. The third covers the expired-service and lost-session replies. bars() reads the
 * values a chart was last given, which are null while a period loads, so each move is followed by
 * a wait for non-null values. Expected values come from BehaviorTest's KM table, km() and K, so
 * both screens are held to the same served data.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.BehaviorTest.K;
import static com.syvitix.mobile.activity.BehaviorTest.daysAgo;
import static com.syvitix.mobile.activity.BehaviorTest.field;
import static com.syvitix.mobile.activity.BehaviorTest.format;
import static com.syvitix.mobile.activity.BehaviorTest.km;
import static com.syvitix.mobile.activity.BehaviorTest.offline;
import static com.syvitix.mobile.activity.BehaviorTest.pickMonth;
import static com.syvitix.mobile.activity.DashboardTest.onExpiredVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.Button;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ChartTest extends AppTestBase {

	/** The values the chart was last given (null while its period loads). */
	@SuppressWarnings("unchecked")
	static List<Float> bars(ChartActivity ca, String chart) {
		// Reads the chart view from the activity's field, then that view's "dataList", through the
		// reflective field helper.
		return (List<Float>) field(field(ca, chart), "dataList");
	}

	/**
	 * The chart type follows the behaviour page in view when moreChart is called, so the week or
	 * month page is selected first.
	 */
	static ChartActivity fromBehavior(boolean weekly) {
		BehaviorActivity ba = openFromMain("zhangwei", "zw123456", "8", BehaviorActivity.class).get();
		if (weekly) {
			ba.getWeekData(null);
		} else {
			ba.getMonthData(null);
		}
		ba.moreChart(null);
		return Robolectric.buildActivity(ChartActivity.class, awaitStarted(ChartActivity.class)).setup().get();
	}

	/**
	 * Sums in double and formats with one decimal, as km() does, so small float errors vanish in
	 * the string comparison.
	 */
	static String sum(List<Float> values) {
		double sum = 0;
		for (Float v : values) {
			sum += v;
		}
		return String.format(Locale.ROOT, "%.1f", sum);
	}

	@Test
	public void weeklyChartsWithTheirTabsAndWeeks() {
		ChartActivity ca = fromBehavior(true);
		Button date = ca.findViewById(R.id.date_btn);
		String thisWeek = format("MM/dd", daysAgo(K)) + "-" + format("MM/dd", daysAgo(0));
		assertEquals(thisWeek, date.getText().toString());
		await(() -> bars(ca, "assumeOilChart") != null);
		// The current week has one bar per day from Monday to today, which is K + 1 bars; today's
		// fuel, 9.1, is the last one, at index K.
		assertEquals(K + 1, bars(ca, "assumeOilChart").size());
		assertEquals(9.1f, bars(ca, "assumeOilChart").get(K), 0.001f);

		ca.findViewById(R.id.mile_view).performClick();
		assertTrue(ca.findViewById(R.id.mile_view).isSelected());
		assertFalse(ca.findViewById(R.id.asume_oil_view).isSelected());
		await(() -> bars(ca, "mileChart") != null);
		assertEquals(km(K, 0), sum(bars(ca, "mileChart")));
		ca.getPreDate(null);
		assertEquals(format("MM/dd", daysAgo(K + 7)) + "-" + format("MM/dd", daysAgo(K + 1)), date.getText().toString());
		await(() -> bars(ca, "mileChart") != null);
		// The previous week is complete, so it has seven bars.
		assertEquals(7, bars(ca, "mileChart").size());
		assertEquals(km(K + 7, K + 1), sum(bars(ca, "mileChart")));
		ca.getNextDate(null);
		assertEquals(thisWeek, date.getText().toString());
		ca.getNextDate(null);
		awaitToast("已是最后日期了");

		// The first tab keeps its week; a weekly chart has no month picker.
		ca.findViewById(R.id.asume_oil_view).performClick();
		assertTrue(ca.findViewById(R.id.asume_oil_view).isSelected());
		assertFalse(ca.findViewById(R.id.mile_view).isSelected());
		ca.selectDate(null);
		// Weekly charts open no month picker, so the latest dialog is something other than a
		// DatePickerDialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		ca.findViewById(R.id.rapid_view).performClick();
		assertTrue(ca.findViewById(R.id.rapid_view).isSelected());
		assertFalse(ca.findViewById(R.id.asume_oil_view).isSelected());
		// Waits for the loading dialog of the tab switch to close before leaving.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		ca.getBack(null);
		assertTrue(ca.isFinishing());
	}

	@Test
	public void monthlyChartsWithTheMonthPicker() {
		ChartActivity ca = fromBehavior(false);
		Button date = ca.findViewById(R.id.date_btn);
		assertEquals(format("yyyy-MM", daysAgo(0)), date.getText().toString());
		await(() -> bars(ca, "assumeOilChart") != null);
		// The current month has one bar per day up to today.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), bars(ca, "assumeOilChart").size());

		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		ca.selectDate(null);
		pickMonth(next);
		awaitToast("超出日期范围了");
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		ca.selectDate(null);
		pickMonth(last);
		assertEquals(format("yyyy-MM", last), date.getText().toString());
		await(() -> bars(ca, "assumeOilChart") != null);
		// A past month has one bar for each of its days, for example 28 for a February outside a
		// leap year.
		assertEquals(last.getActualMaximum(Calendar.DAY_OF_MONTH), bars(ca, "assumeOilChart").size());
		ca.getNextDate(null);
		assertEquals(format("yyyy-MM", daysAgo(0)), date.getText().toString());
		ca.getNextDate(null);
		awaitToast("已是最后日期了");

		// Offline the month still moves back.
		offline();
		ca.getPreDate(null);
		awaitToast("网络不可用，请检查后重试！");
		// With no network the month still moves back from the current one to last month, along
		// with the network toast.
		assertEquals(format("yyyy-MM", last), date.getText().toString());
	}

	@Test
	public void expiredServiceAndLostSession() {
		login("lina", "ln654321");
		onExpiredVehicle(() -> {
			Robolectric.buildActivity(ChartActivity.class).setup();
			awaitToast("服务已过期，请及时续费！");
		});
		launchState();
		Robolectric.buildActivity(ChartActivity.class).setup();
		// Without a session, this screen answers with a toast.
		awaitToast("连接断开，请重新登录！");
	}
}
