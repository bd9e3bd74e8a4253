/*
 * Runs NotificationService against the MQTT broker named by the system property "mqtt.broker".
 * Tests publish on the service's topics with a Paho client and check the notifications and screens
 * that follow. startService sets the device id, logs in, optionally turns push off, and then
 * builds the service from the start intent MainActivity issued; the test's client connects only
 * after that. close runs after each test to destroy the service and drop the connection. alert
 * reads notificationId before publishing and waits for the next id, and payloads are sent as
 * GB2312 bytes.
 */
package com.syvitix.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.activity.AlarmActivity;
import com.syvitix.mobile.activity.MainActivity;
import com.syvitix.mobile.activity.MessageShowActivity;
import com.syvitix.mobile.activity.TdxLogin;
import com.syvitix.mobile.common.AppPrefs;

import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

public class MqttAlertTest extends AppTestBase {

	/**
	 * Each test instance gets its own client with a generated id and in-memory persistence, so its
	 * id differs from the service's.
	 */
	private final MqttClient broker;
	/**
	 * These fields are set only by startService, which every test calls first; close depends on
	 * that.
	 */
	private ServiceController<NotificationService> started;
	private NotificationService service;

	public MqttAlertTest() throws Exception {
		broker = new MqttClient(System.getProperty("mqtt.broker"), MqttClient.generateClientId(), new MemoryPersistence());
	}

	/** Stopped as MainActivity stops it: the device's topics are unsubscribed. */
	@After
	public void close() throws Exception {
		started.destroy();
		broker.disconnect();
		broker.close();
	}

	/** Logs in and opens the main screen, which starts the service; it connects as this device. */
	private void startService(String androidId, boolean pushOff) throws Exception {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		if (pushOff) {
			// The push setting is reached through the other-menu button, and the looper is idled
			// so that the menu's view exists before its switch is pressed.
			main.findViewById(R.id.other_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.push_tail).performClick();
		}
		started = Robolectric.buildService(NotificationService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		service = started.get();
		// The client id is built from the device id set above, which the reconnect test reuses to
		// take over the service's session.
		assertEquals("tdcm_" + androidId, service.clientIdPrefix);
		broker.connect();
	}

	/** Publishes GB2312 JSON on topic i and returns the notification it gives. */
	private Notification alert(int i, String json) throws Exception {
		int before = NotificationService.notificationId;
		broker.publish(service.topics[i], json.getBytes("GB2312"), 1, false);
		// The wait depends on each alert raising notificationId by exactly one, so the new
		// notification has id before + 1.
		await(() -> shown().getNotification(before + 1) != null);
		return shown().getNotification(before + 1);
	}

	private static ShadowNotificationManager shown() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(Notification n) {
		// Ticker text and content text are joined with "/" so that one assertion checks both.
		return n.tickerText + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void eachTopicOfTheCurrentPlateAlerts() throws Exception {
		startService("9774d56d682e549c", false);
		// Waiting until topic 7 ends with the current plate's letters ensures the topics are set
		// before anything is published.
		await(() -> service.topics[7].equals("tdx/msg/action/EA8C21"));
		// The alarm list opened with "al" must take the new alarm from the cache while it stays
		// open.
		ActivityController<AlarmActivity> open = Robolectric.buildActivity(AlarmActivity.class, new Intent().putExtra("al", "al")).setup();
		ListView alarms = open.get().findViewById(R.id.alarmList);
		int listed = alarms.getAdapter().getCount();
		long now = System.currentTimeMillis();
		String alarm = "{\"alarmsType\":\"震动报警\",\"gpstime\":\"2024-05-01 08:00:00\",\"status\":\"设防\",\"speed\":\"0\"}";
		Notification n = alert(0, "{\"stamp\":" + now + ",\"alarm\":" + JSONObject.quote(alarm) + "}");
		assertEquals("您的爱车有新的警情信息！/设防", text(n));
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The open alarm list takes the alarm from the cache.
		await(() -> alarms.getAdapter().getCount() == listed + 1);
		assertEquals("状态: 设防,,速度0km/h", ((Map<?, ?>) alarms.getAdapter().getItem(listed)).get("itemStatus"));
		open.pause().stop().destroy();
		// Topics 1, 2, 3 and 5 give fixed ticker texts with no content text, while topics 6 and 7
		// show "msg"; those two raise the MESSAGE counter to 2.
		assertEquals("您的爱车该保养了！/", text(alert(1, "{\"stamp\":" + now + "}")));
		assertEquals("您的爱车保险到期了！/", text(alert(2, "{}")));
		assertEquals("您的爱车年审快到期了！/", text(alert(3, "{}")));
		assertEquals("您的爱车有新的故障码产生了！/", text(alert(5, "{}")));
		assertEquals("服务费即将到期/点击进入APP查看", text(alert(6, "{\"msg\":\"服务费即将到期\"}")));
		assertEquals("周末保养八折/点击进入APP查看", text(alert(7, "{\"msg\":\"周末保养八折\"}")));
		assertEquals(2, AppPrefs.PrefsHolder.getInt("MESSAGE", 0));
		// Topic 4 posts no notification but starts MessageShowActivity with the payload, including
		// its Stamp.
		broker.publish(service.topics[4], ("{\"Stamp\":" + now + ",\"DPosition\":\"西湖文化广场\",\"DLon\":120.165,\"DLat\":30.277}").getBytes("GB2312"), 1, false);
		assertEquals(now, new JSONObject(awaitStarted(MessageShowActivity.class).getStringExtra("navigation")).getLong("Stamp"));
	}

	@Test
	public void staleDroppedAndLostConnectionComesBack() throws Exception {
		startService("3f2e8a1b7c6d5e40", false);
		await(() -> service.topics[0].equals("tdx/msg/alarm/EA8C21"));
		// With no username, a notification's intent leads to TdxLogin instead of MainActivity.
		AppPrefs.username = null;
		long now = System.currentTimeMillis();
		String alarm = "{\"alarmsType\":\"震动报警\",\"gpstime\":\"2024-05-01 08:00:00\"}";
		// This alarm is stamped 7,200,000 ms, that is two hours, before now.
		broker.publish(service.topics[0], ("{\"stamp\":" + (now - 7200000) + ",\"alarm\":" + JSONObject.quote(alarm) + "}").getBytes("GB2312"), 1, false);
		broker.publish(service.topics[1], "{}".getBytes("GB2312"), 1, false);
		Notification n = alert(3, "{}");
		assertEquals("您的爱车年审快到期了！/", text(n));
		assertEquals(TdxLogin.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second connection with the service's client id makes the broker close the service's
		// session, as MQTT requires; the awaits follow running going true and then false, and the
		// later alert shows the subscriptions are back.
		MqttClient sameDevice = new MqttClient(System.getProperty("mqtt.broker"), service.clientIdPrefix, new MemoryPersistence());
		sameDevice.connect();
		sameDevice.disconnect();
		sameDevice.close();
		await(() -> service.running);
		await(() -> !service.running);
		assertEquals("您的爱车保险到期了！/", text(alert(2, "{}")));
	}

	@Test
	public void pushOffSubscribesNothing() throws Exception {
		startService("c4a17be2093fd658", true);
		await(() -> AppPrefs.mqttClient.isConnected());
		// The sleep and idle leave time for any subscription step to run; topic 0 stays the bare
		// prefix with no plate appended.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tdx/msg/alarm/", service.topics[0]);
	}
}
