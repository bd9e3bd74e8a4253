/*
 * Sends JPush notification broadcasts to the app's receiver and checks both paths. On arrival, the
 * "ac" code in the extras either increments a counter in shared prefs or caches an alarm. On
 * opening, the code decides which screen starts or which badge shows. push broadcasts the intent
 * and then idles the main looper, so the receiver has run before any assertion.
 */
package com.syvitix.mobile.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.activity.ActionActivity;
import com.syvitix.mobile.activity.AlarmActivity;
import com.syvitix.mobile.activity.MainActivity;
import com.syvitix.mobile.activity.MaintainActivity;
import com.syvitix.mobile.activity.MessageShowActivity;
import com.syvitix.mobile.activity.PayForService;
import com.syvitix.mobile.activity.TdxWelcome;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.data.model.VehicleConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class JPushTest extends AppTestBase {

	/** JPush hands a notification's extras to the app's receiver, as its service does. */
	private static void push(String action, String extra) {
		app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void receivedCountsMessagesAndCachesTheAlarm() {
		VehicleConstants.cachedAlarms.clear();
		// Worked counts: the two code-5 pushes give reaction 2, and the single code-1 and code-4
		// pushes give 1 each to maintain and bespeak.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"ac\":\"1\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"ac\":\"4\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"ac\":\"5\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"ac\":\"5\"}");
		// Code 2 carries the alarm as a JSON string inside "al", hence the double escaping; the
		// cached title joins plate and alarm type, and the status has empty fields because no
		// status is sent.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"ac\":\"2\",\"al\":\"{\\\"alarmsType\\\":\\\"震动报警\\\","
				+ "\\\"gpstime\\\":\\\"2024-05-01 08:00:00\\\",\\\"numberPlate\\\":\\\"粤EA8C21\\\",\\\"speed\\\":\\\"0\\\"}\"}");
		SharedPreferences prefs = AppPrefs.PrefsHolder;
		assertEquals(1, prefs.getInt("maintain", 0));
		assertEquals(1, prefs.getInt("bespeak", 0));
		assertEquals(2, prefs.getInt("reaction", 0));
		assertEquals("粤EA8C21,震动报警", VehicleConstants.cachedAlarms.get(0).get("itemTitle"));
		assertEquals("状态: ,,速度0km/h", VehicleConstants.cachedAlarms.get(0).get("itemStatus"));
	}

	@Test
	public void openedLeadsWhereItsCodeSays() {
		AppPrefs.username = null;
		// With no user logged in, an opened code-6 notification leads to the welcome screen;
		// later, with a session, the same code starts payment.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"6\"}");
		awaitStarted(TdxWelcome.class);

		AlarmActivity.isVisible = false; // no alarm list open (an earlier test's may be left resumed)
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"1\"}");
		// With the main screen resumed, code 1 shows its message badge instead of starting a
		// screen.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.message).getVisibility());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"2\"}");
		assertTrue(awaitStarted(AlarmActivity.class).hasExtra("al"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"3\",\"DPosition\":\"西湖文化广场\",\"DLon\":\"120.165\",\"DLat\":\"30.277\"}");
		// Code 3 hands the whole extras JSON to MessageShowActivity as the "navigation" extra.
		assertTrue(awaitStarted(MessageShowActivity.class).getStringExtra("navigation").contains("\"DPosition\":\"西湖文化广场\""));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"6\"}");
		awaitStarted(PayForService.class);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"5\"}");
		awaitStarted(ActionActivity.class);

		// Main is paused and MaintainActivity is resumed so that code 4 shows its bespeak badge
		// there.
		main.pause();
		MaintainActivity maintain = Robolectric.buildActivity(MaintainActivity.class).setup().get();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ac\":\"4\"}");
		assertEquals(View.VISIBLE, maintain.findViewById(R.id.bespeak_message).getVisibility());
	}
}
