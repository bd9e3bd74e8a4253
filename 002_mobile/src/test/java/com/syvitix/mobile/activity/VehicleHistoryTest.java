/*
 * Drives the vehicle-history screen through Robolectric the way a user reaches it from the map. It
 * checks one day's trip summary and rows, paging back and forward by day, pull-to-refresh success
 * and failure, the recalculation request, and an answer that arrives after the screen is
 * destroyed. openHistory is the shared entry point: it logs in through openMap, presses the
 * history button, builds the activity from the intent the map started, and waits for the list
 * adapter so that every test starts with the day's data loaded. day formats dates with the
 * screen's own DateUtils format, so the expected dates follow the current day.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.VehicleLocationTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.view.PullToRefreshListView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VehicleHistoryTest extends AppTestBase {

	/** The map screen's history button, as a user opens it. */
	static VehicleHistoryActivity openHistory() {
		VehicleLocationMapActivity map = openMap("zhangwei", "zw123456");
		// The click handler is called directly with a null view; awaitStarted then returns the
		// intent it started, and buildActivity uses that intent.
		map.historyReShow(null);
		VehicleHistoryActivity history = Robolectric.buildActivity(VehicleHistoryActivity.class,
				awaitStarted(VehicleHistoryActivity.class)).setup().get();
		// The adapter is set only once the first day's answer has been applied, so waiting for it
		// keeps the assertions from reading an empty list.
		await(() -> list(history).getAdapter() != null);
		return history;
	}

	static PullToRefreshListView list(VehicleHistoryActivity history) {
		return (PullToRefreshListView) history.findViewById(R.id.carmanagelist);
	}

	static String day(int offset) {
		// The offset is in days from now, so -1 gives yesterday in the same text form the date
		// field shows, and the test never pins a fixed date.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return DateUtils.dateFormat.format(c.getTime());
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(PullToRefreshListView list) {
		// All three events share downTime t, which makes them one gesture; the 390 px drag from
		// y=10 to y=400 is enough for the header to release into a refresh, as the waits in the
		// tests show.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void daysTripsShownPagedPulledAndRecounted() {
		VehicleHistoryActivity history = openHistory();
		assertEquals("粤EA8C21", text(history, R.id.tv_numberPlate));
		assertEquals(day(0) + " 行驶数据", text(history, R.id.tv_showDes));
		assertEquals("07:51:30-08:20:02，共 1 条记录", text(history, R.id.sum));
		assertEquals("当天里程 : 8.2km", text(history, R.id.tv_todayMileage));
		assertEquals("估算油耗 : 0.75L", text(history, R.id.tv_todayOil));
		// The first trip row is child 1, one past the pull header, which is also why two records
		// give an adapter count of 3 below.
		View row = list(history).getChildAt(1);
		assertEquals("07:51:30", text(row, R.id.startTime));
		assertEquals("佛山市禅城区季华五路18号", text(row, R.id.startLocation));
		assertEquals("08:20:02", text(row, R.id.endTime));
		assertEquals("佛山市南海区桂城千灯湖环宇城", text(row, R.id.endLocation));
		assertEquals("8.2Km", text(row, R.id.tv_mileage));
		assertEquals("28分钟", text(row, R.id.tv_drive));

		history.findViewById(R.id.preDate).performClick();
		await(() -> text(history, R.id.sum).equals("07:50:05-18:33:15，共 2 条记录"));
		assertEquals(day(-1), text(history, R.id.showDate));
		assertEquals(3, list(history).getAdapter().getCount());
		history.findViewById(R.id.nextDate).performClick();
		// Waiting for today's start time shows that the reload has finished before the next press;
		// a press from today is refused with a toast and the date stays at day(0).
		await(() -> text(history, R.id.sum).startsWith("07:51:30"));
		history.findViewById(R.id.nextDate).performClick();
		awaitToast("已到最后！");
		assertEquals(day(0), text(history, R.id.showDate));

		pull(list(history));
		// The header passes through the success label and then back to the idle label, so both
		// waits are needed to know the refresh has fully reset.
		await(() -> text(list(history), R.id.ptr_header).equals("刷新成功"));
		await(() -> text(list(history), R.id.ptr_header).equals("下拉刷新"));

		// Only the toast that confirms the recalculation request is checked; the day's data is not
		// reloaded here.
		history.repairGpsInfo(null);
		awaitToast("发起重算成功，请耐心等候2分钟之后刷新页面查看数据！");
	}

	@Test
	public void aFutureDayIsRefusedAndAFailedPullIsShown() {
		VehicleHistoryActivity history = openHistory();
		history.findViewById(R.id.showDate).performClick();
		// The date dialog is the latest one shown, and its positive button applies the picker's
		// date.
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.dialog_common_positive).performClick();
		awaitToast("不可超出当前日期！");
		assertEquals(day(0), text(history, R.id.showDate));
		// The day before stays the day before today.
		history.findViewById(R.id.preDate).performClick();
		await(() -> text(history, R.id.tv_showDes).equals(day(-1) + " 行驶数据"));

		// The active network is saved and then set to null so that the next pull fails before any
		// request; it is restored at the end so later tests stay online.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(list(history));
		awaitToast("网络连接断开！");
		await(() -> text(list(history), R.id.ptr_header).equals("刷新失败"));
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	/** Back pressed while a pull is under way: its answer comes to the closed screen. */
	@Test
	public void anAnswerAfterBackIsNoCrash() {
		openMap("zhangwei", "zw123456").historyReShow(null);
		// The ActivityController is kept so the test can drive pause, stop and destroy itself
		// after back is pressed.
		ActivityController<VehicleHistoryActivity> history = Robolectric.buildActivity(VehicleHistoryActivity.class,
				awaitStarted(VehicleHistoryActivity.class)).setup();
		await(() -> list(history.get()).getAdapter() != null);
		pull(list(history.get()));
		// requestTask is read right after the pull, so it holds the task that this pull started.
		HttpPostTask pulled = AppPrefs.requestTask;
		history.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		history.pause().stop().destroy();
		// The test passes when that task reaches FINISHED without an exception from handing its
		// answer to the destroyed activity.
		await(() -> pulled.getStatus() == AsyncTask.Status.FINISHED);
	}
}
