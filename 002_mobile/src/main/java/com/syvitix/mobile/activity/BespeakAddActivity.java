/*
 * Form for adding a booking: onCreate fills the date field with tomorrow and requests the booking
 * types, which fillContentSpinner puts into the spinner behind a placeholder. The date picker
 * callback replaces the date text only with a date after today. save checks the date and type,
 * then posts them with the trimmed remark. onResult sends result code 1 replies to
 * fillContentSpinner and code 2 replies to handleSaveResult; the back key and getBack reopen
 * BespeakActivity and finish this screen.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.callback.DatePickerCallback;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约页面
 */
public class BespeakAddActivity extends Activity implements ResultCallback, DatePickerCallback {

	Spinner contentSpinner;
	EditText remarkEdit;
	TextView bespeakTimeView;

	/**
	 * Without a network only a toast is shown and the spinner stays empty; otherwise an empty JSON
	 * object is posted with result code 1.
	 */
	private void loadBespeakTypes() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "检测不到网络！");
		} else {
			String url = getString(R.string.getBespeakItem);
			HttpPostTask getTask = new HttpPostTask();
			getTask.setResultCode(1);
			getTask.setListener(this);
			LoadingDialogHelper.showLoading(this, "加载中...");
			getTask.execute(new String[] { url, "{}" });
		}
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	private void fillContentSpinner(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("bespeak");
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		if (array != null) {
			// Placeholder at index 0 with id -1; save refuses a selected item id below zero, and
			// setSelection(0, true) makes this the starting choice.
			Map<String,Object> defaultValue = new HashMap<String,Object>();
			defaultValue.put("id", -1);
			defaultValue.put("kind", "请选择预约类型");
			data.add(defaultValue);
			for (int i = 0; i < array.length(); i++) {
				Map<String,Object> bespeakType = new HashMap<String,Object>();
				bespeakType.put("id", array.getJSONObject(i).getInt("id"));
				bespeakType.put("kind", array.getJSONObject(i).getString("kind"));
				data.add(bespeakType);
			}

		}
		PlaceSpinnerAdapter adapter = new PlaceSpinnerAdapter(this, this, R.layout.place_spinner, data, data);
		adapter.setDropDownViewResource(R.layout.spinner_child_view);
		contentSpinner.setAdapter(adapter);
		contentSpinner.setSelection(0, true);
	}

	private void findViews() {
		contentSpinner = (Spinner) findViewById(R.id.content_spinner);
		remarkEdit = (EditText) findViewById(R.id.remark_edittext);
		bespeakTimeView = (TextView) findViewById(R.id.bespeak_time_textview);
		bespeakTimeView.setOnClickListener(new DatePickerClickListener(this));
		
		// Default is tomorrow, normalized and formatted with DateUtils.dateFormat, so save has a
		// date even if the picker is never opened.
		Date now = new Date();
		now = DateUtils.getTomorrowNormalized(now, DateUtils.dateFormat);
		bespeakTimeView.setText(DateUtils.formatDate(now, DateUtils.dateFormat));
	}

	private void handleSaveResult(JSONObject json) throws JSONException {
		int flag = json.getInt("flag");
		// Any positive flag counts as saved; zero or below shows a failure toast.
		if (flag > 0) {
			CommonDialogBuilder builder = new CommonDialogBuilder(this);
			builder.setTitle("系统提示");
			builder.setMessage("保存成功！");
			builder.setNegativeButton("返回上级", new BackDialogListener(this));
			builder.setPositiveButton("留在当页", new ClearDialogListener(this));
			builder.build().show();
		} else {
			CustomToast.showToast(this, "保存失败！");
		}
	}

	@Override
	public void onDateSet2(DatePicker datePicker, int year, int month, int day) {
		// Parts are joined with hyphens and no padding, so month 3 and day 7 end in -3-7; the same
		// string is parsed and, if accepted, shown.
		String selectedTime = year + "-" + month + "-" + day;
		Date selectedDate = DateUtils.parseDate(selectedTime, DateUtils.dateFormat);
		Date currentTime = new Date();
		currentTime = DateUtils.normalizeDate(currentTime, DateUtils.dateFormat);
		// Today is normalized with the same format first; a date not after it leaves the text
		// unchanged.
		if(DateUtils.isAfter(selectedDate, currentTime)) {
			bespeakTimeView.setText(selectedTime);
		} else {
			CustomToast.showToast(this, "所选日期不可早于当前日期！");
		}
	}

	@Override
	public void onResult(HttpPostTask httpPostTask) {
		// Dismissed before anything else so the loading dialog never stays up.
		LoadingDialogHelper.dismissLoading();
		String result = httpPostTask.getResult();
		if (!StringUtils.isEmpty(result)) {
			if (StringUtils.isErrorCode(result)) {
				CustomToast.showToast(this, "请求超时!");
			} else {
				try {
					JSONObject json = new JSONObject(result);
					if (!json.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(this);
					} else if (!json.isNull("service_expirate")) {
						CustomToast.showToast(this, "服务已过期了！");
					} else {
						switch (httpPostTask.getResultCode()) {
						case 1:
							fillContentSpinner(json);
							break;
						case 2:
							handleSaveResult(json);
							break;
						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void getBack(View view) {
		startActivity(new Intent(this, BespeakActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bespeak_add_activity);
		findViews();
		loadBespeakTypes();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack(null);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Checks the date first, then the type id; either failure returns before any request.
	 */
	public void save(View view) {
		// 预约日期
		String bespeakTime = bespeakTimeView.getText().toString();
		if (StringUtils.isEmpty(bespeakTime)) {
			CustomToast.showToast(this, "请选择预约日期！");
			return;
		}
		// 预约类型
		long typeId = contentSpinner.getSelectedItemId();
		if (typeId < 0) {
			CustomToast.showToast(this, "请选择预约类型！");
			return;
		}
		// 备注
		String remark = remarkEdit.getText().toString().trim();

		String url = getString(R.string.add_bespeak);
		JSONObject json = new JSONObject();
		try {
			// The selected type id is sent under the content key.
			json.put("content", typeId);
			json.put("bespeakTime", bespeakTime);
			json.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestData = json.toString();
		HttpPostTask saveTask = new HttpPostTask();
		saveTask.setListener(this);
		// Result code 2 routes the reply to handleSaveResult.
		saveTask.setResultCode(2);
		LoadingDialogHelper.showLoading(this, "正在保存...");
		saveTask.execute(new String[] { url, requestData });

	}
}
