/*
 * Shows vehicle alarms in a list. Each time the activity starts, it either asks the server for
 * alarms or, when launched with the al extra, takes the entries held in
 * VehicleConstants.cachedAlarms with no network call. Server replies arrive in onResult and go to
 * parseAlarms, which fills alarmItems and rebuilds the SimpleAdapter. An AlarmPushReceiver for the
 * alarm_push broadcast is registered in onCreate and unregistered in onDestroy. The static
 * isVisible flag is true only between onResume and onPause.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmActivity extends Activity implements ResultCallback {

	public static boolean isVisible = false;

	private SimpleAdapter adapter;
	/**
	 * A server list replaces the rows; cached and pushed alarms are appended.
	 */
	private ArrayList alarmItems = new ArrayList();
	private AlarmPushReceiver alarmReceiver;
	private ListView alarmList;
	
	
	private void parseAlarms(String returnVal) {
		System.out.println(returnVal);
		// This default message survives a JSONException, so a malformed reply or a missing flag
		// still produces this toast.
		String errorMsg = "获取数据异常！";
		try {
			// Checks run in order: disconnect, service expiry, then flag; only flag "0" changes
			// the list.
			if (!"".equals(returnVal)) {
				JSONObject data = new JSONObject(returnVal);
				if(!data.isNull("disconnect")) {
					DisconnectHandler.handleDisconnect(this);
					return;
				} else if (!data.isNull("service_expirate")) {
					CustomToast.showToast(this, "服务已过期！");
					return;
				} else if ("0".equals(data.getString("flag"))) {
					// Marks alarms as viewed and, when a shared notification manager is set,
					// clears every notification it holds.
					AppPrefs.alarmViewed = true;
					if (AppPrefs.notificationManager != null) // 清除通知
						AppPrefs.notificationManager.cancelAll();

					JSONArray array = new JSONArray();
					// A missing alarms array throws here and ends in the default error toast.
					array = data.getJSONArray("alarms");
					int len = array.length();
					if (len > 0) {
						System.out.println("show alarmsType");
						// Rows are cleared only when the server returns at least one alarm; the
						// cache branch and the empty branch keep the existing rows.
						alarmItems.clear();
						for (int i = 0; i < len; i++) {
							// An alarm missing one of these fields shows it empty.
							String direction = "", longitude = "", latitude = "", status = "";
							String speed = "";
							// 构造每行报警
							JSONObject obj = array.getJSONObject(i);
							String itemTitle = obj.getString("alarmsType");
							String numberPlate = obj
									.getString("numberPlate");
							String itemTime = obj.getString("gpstime");
							String itemPlace = "";
							if (!obj.isNull("status"))
								status = obj.getString("status");
							if (!obj.isNull("direction"))
								direction = obj.getString("direction");
							if (!obj.isNull("speed"))
								speed = obj.getString("speed");
							if (!obj.isNull("longitude"))
								longitude = obj.getString("longitude");
							if (!obj.isNull("latitude"))
								latitude = obj.getString("latitude");

							Map<String, Object> listItem = new HashMap<String, Object>();
							// Icons alternate by index: rows 0, 2 and 4 get icon_alarm, and odd
							// rows get icon_alarm_low.
							if (i % 2 == 0) { // 加载item图标
								listItem.put("itemImage", R.drawable.icon_alarm);
							} else {
								listItem.put("itemImage",
										R.drawable.icon_alarm_low);
							}
							listItem.put("itemTitle", numberPlate + "," // 车牌号
									+ itemTitle); // 报警类型
							listItem.put("itemTime", "时间："
									+ itemTime.substring(0));
							itemPlace = "";
							listItem.put("itemPlace", "位置: " + itemPlace);
							// Status A, direction N and speed 60 give 状态: A,N,速度60km/h.
							listItem.put("itemStatus", "状态: " + status + ","
									+ direction + ",速度" + speed + "km/h");
							// 放报警经度纬度
							listItem.put("longitude", longitude);
							// Coordinates, direction and speed are stored raw, so their bound row
							// views get unformatted values.
							listItem.put("latitude", latitude);
							listItem.put("direction", direction);
							listItem.put("speed", speed);
							alarmItems.add(listItem);
						}
					}

					// 从内存缓存中加载
					else if (!VehicleConstants.cachedAlarms.isEmpty()) {
						int size = VehicleConstants.cachedAlarms.size();
						// Walks the cache from last to first, so [a, b, c] is appended as c, b, a;
						// the cache is then emptied so the same entries are not added again.
						for (int i = size - 1; i >= 0; --i) {
							Map<String, Object> listItem = VehicleConstants.cachedAlarms
									.get(i);
							alarmItems.add(listItem);
						}
						VehicleConstants.cachedAlarms.clear();
					} else {
						// With neither server nor cached alarms, the note text replaces the list
						// container, yet the adapter is still rebuilt below.
						TextView noteTextView = (TextView) findViewById(R.id.alarm_noteTextView);
						noteTextView.setText("当前没有警情或已处理！");
						noteTextView.setVisibility(View.VISIBLE);
						RelativeLayout containLayout = (RelativeLayout) findViewById(R.id.alarm_contentLayout);
						containLayout.setVisibility(View.GONE);

					}
					buildAdapter();
					alarmList.setAdapter(adapter);
					// Cleared so that a successful parse shows no toast.
					errorMsg = "";

				} else {
					errorMsg = "暂无报警信息！";
				}

			} else {
				errorMsg = "暂无报警信息";
			}
		} catch (JSONException e) {

		}
		if (!StringUtils.isEmpty(errorMsg)) {
			CustomToast.showToast(this, errorMsg);
		}
	}

	private void requestAlarms() {
		boolean connected = NetworkUtils.isNetworkConnected(this);

		if (!connected) {
			CustomToast.showToast(this, "当前无可用网络，请先连接至网络！");
		} else {
			// 请求数据url
			String urlStr = getString(R.string.get_vehicle_alarm_info);
			// Sends an empty JSON object; no result code is set, because onResult here never reads
			// it.
			String requestData = new JSONObject().toString();

			LoadingDialogHelper.showLoading(this, "正在获取警情信息！");

			HttpPostTask task = new HttpPostTask();
			task.setListener(this);
			task.execute(urlStr, requestData);
		}
	}

	private void buildAdapter() {

		// 构造List Adapter
		String[] keys = new String[] { "itemImage", "itemTitle", "itemTime",
				"itemStatus", "longitude", "latitude", "direction", "speed" };
		int[] ids = new int[] { R.id.alarm_typeImageView,
				R.id.alarm_typeTextView, R.id.alarm_occuredTextView,
				R.id.alarm_statusTextView, R.id.longitude, R.id.latitude,
				R.id.direction, R.id.speed };
		// The adapter wraps the live alarmItems list; both callers rebuild and reassign it after
		// changing that list.
		adapter = new SimpleAdapter(this, alarmItems, R.layout.alarm_list_item,
				keys, ids);
	}

	// 恢复暂存的报警到适配器
	public void restoreCachedAlarms() {
		// Copies the cache in the same reverse order as parseAlarms, but keeps the existing rows
		// and rebuilds the adapter even when the cache was empty.
		int size = VehicleConstants.cachedAlarms.size();
		for (int i = size - 1; i >= 0; --i) {
			Map<String, Object> listItem = VehicleConstants.cachedAlarms.get(i);
			alarmItems.add(listItem);
		}
		VehicleConstants.cachedAlarms.clear();

		buildAdapter();
		alarmList.setAdapter(adapter);
	}

	@Override
	public void onResult(HttpPostTask task) {
		String message = task.getResult();

		LoadingDialogHelper.dismissLoading();
		// Empty replies are dropped without a toast; error codes get a generic toast instead of
		// being parsed.
		if (!StringUtils.isEmpty(message)) {
			if (StringUtils.isErrorCode(message)) {
				CustomToast.showToast(this, "请求失败，请稍后重试！");
			} else {
				parseAlarms(message);
			}
		}
	}

	/**
	 * 联系中心
	 */
	public void callCenterBtnClickHandler(View v) {
		CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setTitle("连接蓝途服务中心");
		builder.setMessage("您是否要呼叫服务中心？");
		builder.setPositiveButton("是", new DialPhoneListener(this));
		builder.setNegativeButton("否", new DismissListener(this));
		builder.build().show();
	}

	/**
	 * 返回
	 */
	public void getBack(View view) {
		// With the al extra, back only finishes, returning to whatever started this activity;
		// otherwise it starts MainActivity with a slide transition.
		if (!getIntent().hasExtra("al")) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_activity);

		alarmList = (ListView) findViewById(R.id.alarmList);

		// 注册报警消息接收器
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early among the receivers of an ordered alarm_push
		// broadcast.
		filter.setPriority(1000);
		filter.addAction("alarm_push");
		alarmReceiver = new AlarmPushReceiver(this);
		registerReceiver(alarmReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stays active while the activity
		// is stopped but not yet destroyed.
		unregisterReceiver(alarmReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		switch (keyCode) {
		// 返回键交给getBack处理
		case KeyEvent.KEYCODE_BACK:
			getBack(null);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs on every return to the foreground, so a server fetch repeats each time, and
		// a cached restore runs again with whatever the cache holds at that moment.
		if (getIntent().hasExtra("al")) {
			restoreCachedAlarms();
		} else {
			requestAlarms();
		}

	}
}
