/*
 * Receives JPush broadcasts and reacts to each by its action. When a notification is delivered,
 * its JSON extra goes to handleNotificationPayload, which either bumps a shared-preference counter
 * or appends an alarm row to VehicleConstants.cachedAlarms. When a notification is opened, the
 * same "ac" code routes to sendMaintainBroadcast, openAlarmActivity or showMessage, and the
 * notification is then cleared. Other actions are only logged. The receiver keeps no state of its
 * own: it reads and writes the static AppPrefs fields and the static visibility flags of the
 * activities.
 */
package com.syvitix.mobile.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.activity.AlarmActivity;
import com.syvitix.mobile.activity.MainActivity;
import com.syvitix.mobile.activity.MaintainActivity;
import com.syvitix.mobile.activity.MessageShowActivity;
import com.syvitix.mobile.activity.TdxWelcome;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReciever extends BroadcastReceiver {
	private static final String TAG = "TDCM_JPUSH";

	/**
	 * Builds a log string with one line per extra, read with a typed getter for the notification
	 * ID and the connection flag. The JSON extra is expanded to one line per JSON key, so
	 * {"ac":"2"} adds a line ending in "value: [ac - 2]". An empty JSON extra adds no line at all,
	 * and a malformed one is logged and left out.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Passes the raw JSON extra to MessageShowActivity under "navigation"; actionType is not read.
	 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
	 */
	private void showMessage(Context context, Bundle bundle,int actionType){
		Intent intent = new Intent(context, MessageShowActivity.class);
		intent.putExtra("navigation", bundle.getString(JPushInterface.EXTRA_EXTRA));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 处理通知内容
	 * 
	 * @param context
	 * @param extras
	 */
	private void handleNotificationPayload(Context context, String extras) {
		try {
			JSONObject noticeObj = new JSONObject(extras);
			// "ac" arrives as a JSON string and is parsed to an int, so "4" selects case 4.
			int actionType = Integer.parseInt(noticeObj.getString("ac"));

			// Codes 0 and 3 change nothing on delivery; code 3 only does something when the
			// notification is opened.
			switch (actionType) {
				case 0 :
					break;
				case 1 :
					// Counts maintenance notices, e.g. a stored "maintain" of 2 becomes 3. commit
					// writes synchronously, so the new count is stored before the receiver
					// returns.
					SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
					editor.putInt("maintain", AppPrefs.PrefsHolder.getInt("maintain", 0) + 1);
					editor.commit();
					break;
				case 2 :
					// The alarm is a JSON string nested under "al". alarmsType, gpstime and
					// numberPlate are required: if one is missing, JSONException ends the handler
					// with nothing cached. The status and position fields fall back to empty
					// strings.
					if (!noticeObj.isNull("al")) {
						JSONObject alarm = new JSONObject(noticeObj.getString("al"));
						String longitude = "";
						String latitude = "";
						String direction = "";
						String speed = "";
						String status = "";
						String category = alarm.getString("alarmsType");
						String alarmTime = alarm.getString("gpstime");
						if (!alarm.isNull("status")) {
							status = alarm.getString("status");
						}
						if (!alarm.isNull("direction")) {
							direction = alarm.getString("direction");
						}
						if (!alarm.isNull("speed")) {
							speed = alarm.getString("speed");
						}
						if (!alarm.isNull("longitude")) {
							longitude = alarm.getString("longitude");
						}
						if (!alarm.isNull("latitude")) {
							latitude = alarm.getString("latitude");
						}
						// Keys beginning with "item" hold display text and a drawable resource ID;
						// the raw position values are stored next to them.
						HashMap<String, Object> maps = new HashMap<String, Object>();
						maps.put("itemImage", R.drawable.icon_alarm);
						maps.put("itemTitle", alarm.getString("numberPlate") + "," + category);
						maps.put("itemTime", "时间：" + alarmTime);
						maps.put("itemPlace", "位置: " + "");
						maps.put("itemStatus", "状态: " + status + "," + direction + ",速度" + speed + "km/h");
						
						// 实时位置
						maps.put("longitude", longitude);
						maps.put("latitude", latitude);
						maps.put("direction", direction);
						maps.put("speed", speed);
						VehicleConstants.cachedAlarms.add(maps);
					}
					break;
				case 3 :
					break;
				case 4 :
					SharedPreferences.Editor bedit = AppPrefs.PrefsHolder.edit();
					bedit.putInt("bespeak", AppPrefs.PrefsHolder.getInt("bespeak", 0) + 1);
					bedit.commit();
					break;
				// Code 5 is the last case, so it needs no break.
				case 5:
					SharedPreferences.Editor redit = AppPrefs.PrefsHolder.edit();
					redit.putInt("reaction", AppPrefs.PrefsHolder.getInt("reaction", 0) + 1);
					redit.commit();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动报警页
	 * 
	 * @param context
	 */
	private void openAlarmActivity(Context context, Bundle bundle,int actionType) {
		// A non-empty username means a logged-in session; without one, the welcome screen is
		// launched as the launcher entry instead of the alarm page.
		if (!StringUtils.isEmpty(AppPrefs.username)) {
			// If the alarm page is already showing, an "alarm_push" broadcast is sent instead of
			// starting the activity again.
			if (AlarmActivity.isVisible) {
				context.sendBroadcast(new Intent("alarm_push"));
			} else {
				Intent intent = new Intent(context, AlarmActivity.class);
				intent.putExtra("al", "al");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setClass(context, TdxWelcome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 发送广播
	 * @param context
	 * @param bundle
	 * @param actionType
	 */
	private void sendMaintainBroadcast(Context context, Bundle bundle,int actionType){
			// When logged in, only a foreground MainActivity or MaintainActivity is told, with
			// MainActivity taking precedence. Each gets its own action and extra key, carrying the
			// ac code under "activity". If neither is in front, nothing happens; when logged out,
			// the welcome screen opens.
			if (!StringUtils.isEmpty(AppPrefs.username)) {
				if (MainActivity.isForeground) {
					Intent intent = new Intent("com.syvitix.mobile.jpush.action");
					Bundle notifyBundle = new Bundle();
					notifyBundle.putInt("activity", actionType);
					intent.putExtra("com.syvitix.mobile.jpush.extra", notifyBundle);
					context.sendBroadcast(intent);
				} else if (MaintainActivity.isForeground) {
					Intent intent = new Intent("com.syvitix.mobile.maintain");
					Bundle noticeBundle = new Bundle();
					noticeBundle.putInt("activity", actionType);
					intent.putExtra("message_type", noticeBundle);
					context.sendBroadcast(intent);
				}
			} else {
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setClass(context, TdxWelcome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.e("通知到了", "2");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notificationId);
			// Delivery only updates stored state; no screen is opened until the user taps the
			// notification.
			handleNotificationPayload(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!StringUtils.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					// Codes 1, 4, 5 and 6 all go to the foreground-screen broadcast with the code
					// attached; 2 opens alarms, 3 shows the message, and any other code does
					// nothing.
					int ac = Integer.parseInt(json.getString("ac"));
					switch (ac) {
						case 1 :
							sendMaintainBroadcast(context, bundle,ac);
							break;
						case 2 :
							openAlarmActivity(context, bundle,ac);
							break;
						case 3:
							showMessage(context, bundle,ac);
							break;
						case 4:
							sendMaintainBroadcast(context, bundle,ac);
							break;
						case 5:
							sendMaintainBroadcast(context, bundle,ac);
							break;
						case 6:
							sendMaintainBroadcast(context, bundle,ac);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs after dispatch even when the extra is empty or is not valid JSON, removing the
			// tapped notification from the tray.
			JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		}else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, intent.getAction() +" connected state change to "+connected);
		}else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
