/*
 * Tests of the driving statistics screen, whose bar graph has week, year and month scales. They
 * cover the bar arrays after each load, swipes that page through periods and refuse future ones,
 * replies without usable data, and the axis labels drawn for large yearly totals. swipe() feeds a
 * fling straight to onFling: right to left moves forward in time, and left to right moves back.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.BehaviorTest.K;
import static com.syvitix.mobile.activity.BehaviorTest.offline;
import static com.syvitix.mobile.activity.DashboardTest.onExpiredVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DriveStaticsTest extends AppTestBase {

	/**
	 * Fixed when the class loads, like BehaviorTest.K.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	static void swipe(DriveStatics ds, float fromX, float toX) {
		// The horizontal velocity is ten times the distance, for example -2000 for a swipe from
		// 300 to 100.
		ds.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0), (toX - fromX) * 10, 0);
	}

	static float sum(float[] values) {
		float sum = 0;
		for (float v : values) {
			sum += v;
		}
		return sum;
	}

	@Test
	public void weekYearsAndMonthsOfMileageAndFuel() {
		DriveStatics ds = openFromMain("zhangwei", "zw123456", "9", DriveStatics.class).get();
		await(() -> ds.barGraph.dayOfMileage.length == 7);
		assertEquals(YEAR + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月按日统计", text(ds, R.id.curdate));
		// Today's bar sits at index K of the week, and K counts from Monday.
		assertEquals(8.2f, ds.barGraph.dayOfMileage[K], 0.001f);
		assertEquals(0.8f, ds.barGraph.dayOfGasoline[K], 0.001f);
		// A week without data draws no bars; a day without its fuel is a failed load.
		reply(ds, 0, "{\"data\":[]}");
		assertEquals(0, ds.barGraph.dayOfMileage.length);
		reply(ds, 0, "{\"data\":[\"8.2\"]}");
		awaitToast("数据获取失败");

		// Three years, the current one last; not past it, back by three, forward again.
		ds.findViewById(R.id.year).performClick();
		await(() -> ds.barGraph.yearOfMileage.length == 3);
		assertEquals((YEAR - 2) + "~" + YEAR + "年总里程和油耗", text(ds, R.id.curdate));
		// Allows 0.2 of error, since the total is a float sum of the served values.
		assertEquals(130.6f, sum(ds.barGraph.yearOfMileage), 0.2f);
		// The newest three years cannot move forward. Moving back steps a whole three years, to a
		// span that has no data.
		swipe(ds, 300, 100);
		awaitToast("超过可查询日期");
		swipe(ds, 100, 300);
		await(() -> text(ds, R.id.curdate).equals((YEAR - 5) + "~" + (YEAR - 3) + "年总里程和油耗"));
		assertEquals(0f, sum(ds.barGraph.yearOfMileage), 0);
		swipe(ds, 300, 100);
		await(() -> text(ds, R.id.curdate).equals((YEAR - 2) + "~" + YEAR + "年总里程和油耗"));

		ds.findViewById(R.id.month).performClick();
		await(() -> ds.barGraph.monthOfMileage.length == 12);
		assertEquals(YEAR + "年按月统计", text(ds, R.id.curdate));
		swipe(ds, 300, 100);
		awaitToast("超过可查询日期");

		((Spinner) ds.findViewById(R.id.spinner)).setSelection(1);
		// Spinner position 1 hides the bar graph once it has loaded.
		await(() -> ds.barGraph.getVisibility() == View.GONE);
		ds.getBack(null);
		awaitStarted(MainActivity.class);
	}

	@Test
	public void yearScaleOfflineExpiredAndNoSession() {
		DriveStatics ds = openFromMain("lina", "ln654321", "9", DriveStatics.class).get();
		ds.findViewById(R.id.year).performClick();
		await(() -> ds.barGraph.yearOfMileage.length == 3);
		// Years of 60000 km and 4800 L: both axes are scaled by the years' own values.
		ds.barGraph.setYearOfMileage(new float[] {60000, 0, 0});
		ds.barGraph.setYearOfGasoline(new float[] {4800, 0, 0});
		List<String> texts = new ArrayList<>();
		ds.barGraph.onDraw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		assertTrue(texts.toString(), texts.contains("70000"));
		assertTrue(texts.toString(), texts.contains("5000"));
		assertTrue(texts.contains("平均油耗 : 8.0升/百公里"));

		onExpiredVehicle(() -> {
			Robolectric.buildActivity(DriveStatics.class).setup();
			awaitToast("服务已过期！");
		});
		launchState();
		Robolectric.buildActivity(DriveStatics.class).setup();
		awaitStarted(TdxLogin.class);
		// With no session, the user is sent to the login screen and also told that the login has
		// expired.
		awaitToast("登录过期，请重新登录！");

		// Offline no reply comes, and the loading dialog closes all the same.
		offline();
		// Updating with no network gives a toast and no reply, yet the loading dialog must still
		// close.
		ds.update(null);
		awaitToast("网络连接断开！");
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
