/*
 * Tests of the live dashboard. They check the figures and needle angles built from the served
 * vehicle state, and that a second reply or a return to the screen restarts the needle timers.
 * They also check how the tank capacity is read, and the expired, no-session and offline replies.
 * reply() feeds a made-up server reply to the activity the way the HTTP task does, so parsing is
 * tested without the server. switchVehicle and onExpiredVehicle are shared with other tests;
 * because the server keeps the chosen vehicle, the original vehicle is always put back.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.data.model.VehicleConstants;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

	/** Switches the account's current vehicle through the vehicle list's own request. */
	static void switchVehicle(long id, String plate) {
		// The wait ends when the app's static plate matches, which means the switch reply has been
		// applied. Clearing toasts then keeps the switch's own toast from satisfying a later
		// awaitToast.
		Robolectric.buildActivity(VehicleManagerActivity.class).setup().get().switchVehicle(id);
		await(() -> plate.equals(VehicleConstants.numberPlate));
		ShadowToast.reset();
	}

	/** Runs with lina's 粤EF2017, whose service has run out, then puts her 粤EB5536 back (the server keeps the choice). */
	static void onExpiredVehicle(Runnable check) {
		switchVehicle(1003, "粤EF2017");
		try {
			// The check runs inside try so that the vehicle is put back even when an assertion in
			// it fails.
			check.run();
		} finally {
			switchVehicle(1002, "粤EB5536");
		}
	}

	static void pause(long millis) {
		// Waits on wall-clock time through await instead of on a condition, giving running timers
		// the chance to move the needles.
		long end = System.currentTimeMillis() + millis;
		await(() -> System.currentTimeMillis() > end);
	}

	/** The back end's dashboard reply, half a tank of the given capacity (a JSON value), as HttpPostTask hands it on. */
	private static void reply(DashBordData dash, String capacity) {
		// The fuel level in this reply is 50%, so the litres shown are half the capacity. For
		// example, "55" shows 28 L, and "48.0" shows 24 L.
		reply(dash, 0, "{\"flag\":\"0\",\"location\":{\"callLetter\":\"14715700235\",\"oilLeave\":\"50%\",\"vss\":\"0\","
				+ "\"ECT\":\"92\",\"RPM\":\"0\",\"IFE\":\"0.0\",\"runtime\":\"0\",\"spwr\":\"12.3\",\"mileOBD\":\"41230.2\","
				+ "\"oilboxCapacity\":" + capacity + "}}");
	}

	@Test
	public void dashboardShowsTheVehicleAndTheNeedlesStopAtTheirValues() {
		ActivityController<DashBordData> c = openFromMain("zhangwei", "zw123456", "1", DashBordData.class);
		DashBordData dash = c.get();
		awaitToast("您的车况数据已更新");
		assertEquals("34L", text(dash, R.id.oilData)); // 62% of 55 L
		assertEquals("86℃", text(dash, R.id.temData));
		assertEquals("冷却液：86℃", text(dash, R.id.lqytv));
		assertEquals("总里程：23519 KM", text(dash, R.id.totalMileage));
		assertEquals("电压：12.6", text(dash, R.id.dytv));
		assertEquals("0转/分", text(dash, R.id.rollText));
		assertEquals("0.0", text(dash, R.id.speedMph));
		// The fuel needle turns up to 14°, the temperature needle down to -23°, and there they stay.
		await(() -> dash.oilAngle == 14 && dash.temAngle == -23);
		// The angles must not change after 300 ms, so the needle timers have stopped at their
		// targets. A speed and rpm of 0 leave those needles at their rest angles, -90° and -130°.
		pause(300);
		assertEquals(14f, dash.oilAngle, 0);
		assertEquals(-23f, dash.temAngle, 0);
		assertEquals(-90f, dash.speedAngle, 0);
		assertEquals(-130f, dash.rollAngle, 0);

		// A second reply (both requests answer) takes over the needles from the timers of the first.
		reply(dash, "\"55\"");
		// The first reply's fuel timer is kept. After the second reply, scheduling on it throws
		// IllegalStateException, which shows it was cancelled.
		Timer first = dash.oilTimer;
		reply(dash, "\"55\"");
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {}
		}, 0));

		// Coming back to the screen, the needles start from rest and sweep to the values again.
		c.stop().start();
		assertEquals(-55f, dash.oilAngle, 0);
		await(() -> dash.oilAngle == 14 && dash.temAngle == -23);

		// The back key leads to the main screen and closes the dashboard.
		dash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		awaitStarted(MainActivity.class);
		assertTrue(dash.isFinishing());
	}

	@Test
	public void litresGaugeAndTheRepliesThatShowNoValues() {
		// 18.5 L of a 65 L tank, and 92 ℃.
		DashBordData dash = openFromMain("lina", "ln654321", "1", DashBordData.class).get();
		await(() -> dash.oilAngle == -23 && dash.temAngle == -28);
		// 18.5 L is shown as 19L, so half litres round up.
		assertEquals("19L", text(dash, R.id.oilData));
		// A capacity written with decimals is read as its litres; an empty or null one as the 60 L default.
		reply(dash, "\"48.0\"");
		assertEquals("24L", text(dash, R.id.oilData));
		reply(dash, "\"\"");
		assertEquals("30L", text(dash, R.id.oilData));
		reply(dash, "null");
		// An empty string and a JSON null both fall back to the 60 L default: half of it is 30 L.
		assertEquals("30L", text(dash, R.id.oilData));

		onExpiredVehicle(() -> {
			DashBordData expired = Robolectric.buildActivity(DashBordData.class).setup().get();
			awaitToast("服务已过期！");
			// With the service expired, the fuel figure shows 0L.
			assertEquals("0L", text(expired, R.id.oilData));
		});

		// No session: back to the login screen.
		launchState();
		Robolectric.buildActivity(DashBordData.class).setup();
		awaitStarted(TdxLogin.class);

		ShadowToast.reset();
		// Removing the active network makes the next screen report the lost connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(DashBordData.class).setup();
		awaitToast("网络连接断开！");
	}
}
