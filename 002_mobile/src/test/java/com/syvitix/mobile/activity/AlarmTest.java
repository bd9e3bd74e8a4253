/*
 * Tests the alarm list screen end to end against StubServer. Opened from the main screen's tile
 * with tag 2, it must show the account's two alarms and place a call through its dialog. It must
 * also reload without doubling on return and add an alarm pushed through the JPush receiver while
 * it shows.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.reciever.MyJPushReciever;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AlarmTest extends AppTestBase {

	/**
	 * Push extras as JSON whose al field holds a second, escaped JSON object with the alarm.
	 */
	private static final String PUSHED = "{\"ac\":\"2\",\"al\":\"{\\\"alarmsType\\\":\\\"断电报警\\\",\\\"numberPlate\\\":\\\"粤EB5536\\\","
			+ "\\\"gpstime\\\":\\\"2026-12-15 08:00:00\\\",\\\"status\\\":\\\"熄火\\\",\\\"longitude\\\":\\\"113.2\\\",\\\"latitude\\\":\\\"23.1\\\"}\"}";

	private static ListView list(AlarmActivity alarms) {
		return alarms.findViewById(R.id.alarmList);
	}

	private static Map<?, ?> row(AlarmActivity alarms, int i) {
		// Rows are maps from the list adapter, keyed by the names the screen fills, such as
		// itemTitle and itemStatus.
		return (Map<?, ?>) list(alarms).getAdapter().getItem(i);
	}

	/** The JPush service hands the notification to the app's receiver, then the user opens it. */
	private static void push() {
		// Both actions in order, so the receiver sees the notification arrive and then be opened.
		for (String action : new String[] {JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
			new MyJPushReciever().onReceive(app(), new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, PUSHED));
		}
	}

	@Test
	public void listShowsTheAccountsAlarmsAndCallsTheCentre() {
		ActivityController<AlarmActivity> controller = openFromMain("lina", "ln654321", "2", AlarmActivity.class);
		AlarmActivity alarms = controller.get();
		// The adapter is set only once the alarm request answers.
		await(() -> list(alarms).getAdapter() != null);
		assertEquals(2, list(alarms).getAdapter().getCount());
		assertEquals("粤EB5536,超速报警", row(alarms, 0).get("itemTitle"));
		assertEquals("状态: 行驶,向西,速度102km/h", row(alarms, 0).get("itemStatus"));
		assertEquals(R.drawable.icon_alarm_low, row(alarms, 1).get("itemImage"));
		// The tow alarm reports no speed: none is shown, not the row above's.
		assertEquals("状态: 熄火,向南,速度km/h", row(alarms, 1).get("itemStatus"));
		View first = list(alarms).getAdapter().getView(0, null, list(alarms));
		assertEquals("113.11100", text(first, R.id.longitude));
		assertEquals("23.10500", text(first, R.id.latitude));

		alarms.callCenterBtnClickHandler(null);
		// Presses the confirmation dialog's positive button to go on to the dial intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_positive).performClick();
		Intent dial = shadowOf(alarms).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// Back from the dialer the list is loaded again, not doubled.
		ListAdapter loaded = list(alarms).getAdapter();
		// A full stop and restart, as when the user comes back from the dialer.
		controller.pause().stop().restart().start().resume();
		// Waits for a new adapter object, the sign that the list was loaded again.
		await(() -> list(alarms).getAdapter() != loaded);
		assertEquals(2, list(alarms).getAdapter().getCount());

		// A pushed alarm opened while the list shows is added to it.
		push();
		// The count goes from 2 to 3 only if the pushed alarm joins the rows already shown.
		await(() -> list(alarms).getAdapter().getCount() == 3);
		assertEquals("粤EB5536,断电报警", row(alarms, 2).get("itemTitle"));
		// AlarmActivity.isVisible is static: leave it false for later tests.
		controller.pause().stop().destroy();
	}
}
