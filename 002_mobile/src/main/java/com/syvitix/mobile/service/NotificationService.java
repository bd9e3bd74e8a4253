/*
 * Keeps an MQTT connection for push messages and shows them as status-bar notifications. onCreate
 * prepares preferences, the notification manager and builder, and the client in
 * AppPrefs.mqttClient. It also derives userTag from the "NP" preference and starts MqttConnectTask
 * on its own thread. connectBroker and subscribeTopics connect and subscribe, incoming messages
 * pass through MqttMessageCallback to messageHandler, and showNotification posts each one. The
 * client, manager and preferences are static AppPrefs fields shared app-wide; onDestroy
 * unsubscribes and disconnects.
 */
package com.syvitix.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.ibm.mqtt.MqttBrokerUnavailableException;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.activity.MainActivity;
import com.syvitix.mobile.activity.TdxLogin;
import com.syvitix.mobile.util.StringUtils;

public class NotificationService extends Service {
	private NotificationCompat.Builder notificationBuilder;
	/** Service custom values **/
	String clientIdPrefix = "tdcm_";// 使用服务时一定要设置前缀
	/**
	 * Eight topics, matching the eight entries of topicTimestamps and of the QoS arrays built for
	 * subscribe.
	 */
	public String topics[] = new String[]{"tdx/msg/alarm/", "tdx/msg/lastmaintain/", "tdx/msg/insure/", "tdx/msg/check/", "tdx/msg/navigation/", "tdx/msg/obdalarm", "tdx/msg/serverFee/","tdx/msg/action/" };
	public Long[] topicTimestamps = new Long[]{0l, 0l, 0l, 0l, 0l, 0l, 0l,0l };
	/**
	 * One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
	 */
	static long ONE_HOUR = 1000 * 60 * 60;
	String broadcastAction = null;
	boolean running = false;
	int reconnectAttempts = -1;
	int quickReconnectAttempts = -1;
	// 通知的绑定ID
	// 使用自增通知对象使手机不断提示
	public static int notificationId = 1;
	private String userTag = "Test";
	// 通知数量
	private int notificationNumber = 1;

	Handler messageHandler = new NotificationHandler(this);

	/**
	 * 注册回调并订阅主题
	 */
	final String subscribeTopics() {
		System.out.println("dao");
		String exceptionMessage = null;
		try {
			// 如果连接到消息服务器并订阅
			if (AppPrefs.mqttClient.isConnected() && AppPrefs.PrefsHolder.getBoolean("push", true)) {
				// The callback gets messageHandler, the handler created with this service, and is
				// registered before any subscribe. Nothing is registered unless the client is
				// connected and the "push" preference, true by default, is on.
				MqttMessageCallback messageCallback = new MqttMessageCallback(this, "java_client", this.messageHandler);
				AppPrefs.mqttClient.registerSimpleHandler(messageCallback);
				if (!StringUtils.isEmpty(AppPrefs.PrefsHolder.getString("NP", ""))) {
					// Appends userTag to each topic in place, so "tdx/msg/alarm/" gains the "NP"
					// value minus its first character. onDestroy then unsubscribes these tagged
					// names.
					for(int i=0;i<topics.length;i++){
						topics[i] = topics[i] + userTag;
					}
					// A new int array is zero-filled, so only the first topic asks for QoS 2 and
					// the other seven for QoS 0.
					int[] qos = new int[8];
					qos[0] = 2;
					AppPrefs.mqttClient.subscribe(topics, qos);
					System.out.println("qos");
				}
			}
		} catch (Exception e) {
			exceptionMessage = e.getMessage();
			System.out.println(exceptionMessage);
		}
		// Null means nothing threw, which includes the case where nothing was subscribed.
		return exceptionMessage;
	}

	/**
	 * 显示信息提示
	 * 
	 * @param contentTitle
	 * @param contentText
	 */
	final void showNotification(String contentTitle, String contentText) {
		Intent callIntent = null;
		// A new ID on every call keeps earlier notifications in the tray instead of replacing
		// them.
		notificationId++;
		// Once alarms have been viewed, the badge count restarts from 0.
		if(AppPrefs.alarmViewed){
			notificationNumber = 0;
		}
		if (!StringUtils.isEmpty(AppPrefs.username)) {
			callIntent = new Intent(this, MainActivity.class);
		} else {
			callIntent = new Intent(this, TdxLogin.class);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, callIntent, 0);
		Intent intent = new Intent(broadcastAction);
		Bundle bundle = new Bundle();
		bundle.putString("alarmType","点火报警");
		intent.putExtras(bundle);
		sendBroadcast(intent);

		notificationBuilder.setContentIntent(contentIntent);
		// 在Android手机状态栏显示这条Notification
		notificationBuilder.setTicker(contentTitle);
		// 通知栏显示消息
		notificationBuilder.setContentText(contentText);
		// Post-increment: the first notification shows 1 and the next 2; after a reset to 0, the
		// next one shows 0.
		notificationBuilder.setNumber(notificationNumber++);
		// 发送通知
		AppPrefs.notificationManager.notify(notificationId, notificationBuilder.getNotification());
	}

	/**
	 * 建立通知
	 */
	public void buildNotification() {
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle("路安宝提示信息").setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.ic_launcher).setContentText("您有新消息了").setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0x10)).setOngoing(false).setWhen(System.currentTimeMillis());
	}

	public boolean connectBroker() {
		try {
			// Connects with the client ID, the clean-session flag and a 30-second keep-alive, then
			// subscribes to topics as they stand. Returns false if any MQTT step throws.
			AppPrefs.mqttClient.connect(clientIdPrefix, true, (short) 30);
			int[] qos = new int[8];
			qos[0] = 2;
			AppPrefs.mqttClient.subscribe(topics, qos);
			return true;
		} catch (MqttPersistenceException e) {
			e.printStackTrace();
		} catch (MqttBrokerUnavailableException e) {
			e.printStackTrace();
		} catch (MqttNotConnectedException e) {
			e.printStackTrace();
		} catch (MqttException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String androidId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Appends the device's ANDROID_ID to the prefix, giving one client ID per device.
		clientIdPrefix = clientIdPrefix + androidId;
		System.out.println(clientIdPrefix);
		if (AppPrefs.PrefsHolder == null) {
			// Preferences are opened here under "TDX" only if no other code has set them yet.
			AppPrefs.PrefsHolder = getSharedPreferences("TDX", 0);
		}
		AppPrefs.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		buildNotification();
		try {
			AppPrefs.mqttClient = MqttClient.createMqttClient("tcp://203.0.113.10:8444", null);
			// userTag drops the first character of "NP", so "NP" needs at least two characters;
			// otherwise it stays "Test".
			if (!StringUtils.isEmpty(AppPrefs.PrefsHolder.getString("NP", "")) && AppPrefs.PrefsHolder.getString("NP", "").length() > 1) {
				userTag = AppPrefs.PrefsHolder.getString("NP", "").substring(1);
			}
			// Connecting runs on a separate thread because network calls block.
			Thread thread = new Thread(new MqttConnectTask(this));
			thread.start();
		} catch (MqttException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		if (AppPrefs.notificationManager != null) {
			AppPrefs.notificationManager.cancelAll();
		}
		notificationNumber = 0;
		running = false;
		try {
			// A client is created if none exists so that unsubscribe and disconnect have an
			// object. Errors from a client that is not connected are caught and printed.
			if (AppPrefs.mqttClient == null) {
				AppPrefs.mqttClient = MqttClient.createMqttClient("tcp://203.0.113.10:8444", null);
			}
			AppPrefs.mqttClient.unsubscribe(topics);
			AppPrefs.mqttClient.disconnect();
		} catch (MqttNotConnectedException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (MqttException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
