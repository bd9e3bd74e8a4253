/*
 * Shows a driving-behaviour report and lets the user query it in one of three modes: a date range,
 * the current month, or a single day. The three title buttons choose the mode by showing one of
 * three check icons, and checkAndQuery later reads which icon is visible to decide what to send.
 * Date buttons open a picker tagged 1, 2 or 3, and onDateSet2 uses that tag to write the chosen
 * date back to the matching button. Queries are posted as JSON through HttpPostTask with this
 * activity as listener, and onResult parses the reply into a date list and a detail table.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.common.ServiceExpiryChecker;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.DatePickerCallback;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.DatePickerController;
import com.syvitix.mobile.view.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶行为界面
 * 
 */
public class DriveBehavior extends Activity implements View.OnClickListener,
		ResultCallback, DatePickerCallback {
	MultiDirectionSlidingDrawer drawer;
	private Button startDateButton;
	private Button endDateButton;
	private Button checkDateButton;
	private Button carTitle1Button;
	private Button carTitle2Button;
	private Button carTitle3Button;
	private ImageView check1Icon;
	private ImageView check2Icon;
	private ImageView check3Icon;

	private Button startDate1Button;
	private Button endDate1Button;
	private Button startDate2Button;

	private ListView titleList;// 标题listview
	private ListView dateList;// 日期listview

	private DatePickerController datePickerDialog;
	private TdcmApp app = null;
	/**
	 * Holds the JSON text last pulled out in onResult; it is overwritten first by the dateList
	 * value and then by the detailInfo value of the same reply.
	 */
	String responseData;

	DriveListAdapter dateAdapter;

	/**
	 * The order of these twelve labels must match indices 0 to 11 of detailValues in onResult; for
	 * example, label 2 is shown beside the brakeTimes value and label 11 beside totalMilestone.
	 */
	private static final String[] detailLabels = { "平均油耗", "在途时间", "急刹车次数",
			"急加速次数", "ACC开关", "超速次数", "总耗油量", "最高时速", "熄火时长", "总运行时长", "点火平均时速",
			"总行驶里程", };
	private DriveDetailAdapter detailAdapter;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each title case sets exactly one check icon visible, and that icon is the mode state
		// checkAndQuery reads. Mode 1 shows the start and end buttons, mode 2 shows the start1 and
		// end1 pair, and mode 3 shows start2 together with end1.
		case R.id.car_title1:
			check1Icon.setVisibility(View.VISIBLE);
			check2Icon.setVisibility(View.INVISIBLE);
			check3Icon.setVisibility(View.INVISIBLE);
			startDate1Button.setVisibility(View.GONE);
			endDate1Button.setVisibility(View.GONE);
			startDateButton.setVisibility(View.VISIBLE);
			startDate2Button.setVisibility(View.GONE);
			endDateButton.setVisibility(View.VISIBLE);
			carTitle1Button.setTextColor(getResources().getColor(R.color.white));
			carTitle2Button.setTextColor(getResources().getColor(R.color.gray));
			carTitle3Button.setTextColor(getResources().getColor(R.color.gray));

			break;

		case R.id.car_title2:
			check1Icon.setVisibility(View.INVISIBLE);
			check2Icon.setVisibility(View.VISIBLE);
			check3Icon.setVisibility(View.INVISIBLE);
			carTitle1Button.setTextColor(getResources().getColor(R.color.gray));
			carTitle2Button.setTextColor(getResources().getColor(R.color.white));
			carTitle3Button.setTextColor(getResources().getColor(R.color.gray));
			startDate1Button.setVisibility(View.VISIBLE);
			startDate2Button.setVisibility(View.GONE);
			endDate1Button.setVisibility(View.VISIBLE);
			startDateButton.setVisibility(View.GONE);
			endDateButton.setVisibility(View.GONE);

			break;
		case R.id.car_title3:
			check1Icon.setVisibility(View.INVISIBLE);
			check2Icon.setVisibility(View.INVISIBLE);
			check3Icon.setVisibility(View.VISIBLE);
			carTitle1Button.setTextColor(getResources().getColor(R.color.gray));
			carTitle2Button.setTextColor(getResources().getColor(R.color.gray));
			carTitle3Button.setTextColor(getResources().getColor(R.color.white));
			startDate1Button.setVisibility(View.GONE);
			endDate1Button.setVisibility(View.VISIBLE);
			startDateButton.setVisibility(View.GONE);
			startDate2Button.setVisibility(View.VISIBLE);
			endDateButton.setVisibility(View.GONE);

			break;
		case R.id.start_date:
			// Every picker starts at today's date. The tag it carries (1 start, 2 end, 3 single
			// day) is what onDateSet2 reads back to pick the target button.
			datePickerDialog = new DatePickerController(this, new Date(), this);
			datePickerDialog.setPickerTag(1);
			break;
		case R.id.start_date2:
			datePickerDialog = new DatePickerController(this, new Date(), this);
			datePickerDialog.setPickerTag(3);
			break;
		case R.id.end_date:
			datePickerDialog = new DatePickerController(this, new Date(), this);
			datePickerDialog.setPickerTag(2);
			break;
		case R.id.check_date:
			checkAndQuery();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = TdcmApp.getInstance();
		this.setContentView(R.layout.drive_behavior_activity);
		drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.multiDirectionSlidingDrawer1);
		startDate1Button = (Button) findViewById(R.id.start_date1);
		endDate1Button = (Button) findViewById(R.id.end_date1);
		startDateButton = (Button) findViewById(R.id.start_date);
		endDateButton = (Button) findViewById(R.id.end_date);
		checkDateButton = (Button) findViewById(R.id.check_date);
		carTitle1Button = (Button) findViewById(R.id.car_title1);
		carTitle2Button = (Button) findViewById(R.id.car_title2);
		carTitle3Button = (Button) findViewById(R.id.car_title3);
		startDate2Button = (Button) findViewById(R.id.start_date2);
		// 计算默认日期范围，起始为一周前，截止为今天
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DATE, -6);
		Date sevenDaysAgo = cal.getTime();
		// 将默认日期赋给按钮
		startDateButton.setText(DateUtils.formatDate(sevenDaysAgo,
				DateUtils.dateFormat));
		// The single-day button and the end button both default to today; the start1 and end1
		// buttons get no text here.
		startDate2Button.setText(DateUtils.formatDate(new Date(),
				DateUtils.dateFormat));
		endDateButton.setText(DateUtils.formatDate(new Date(),
				DateUtils.dateFormat));
		// Start1 and end1 get no listener here, so only the buttons registered below reach
		// onClick.
		checkDateButton.setOnClickListener(this);
		carTitle1Button.setOnClickListener(this);
		carTitle2Button.setOnClickListener(this);
		carTitle3Button.setOnClickListener(this);
		startDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		startDate2Button.setOnClickListener(this);

		check1Icon = (ImageView) findViewById(R.id.check1);
		check2Icon = (ImageView) findViewById(R.id.check2);
		check3Icon = (ImageView) findViewById(R.id.check3);

		dateList = (ListView) findViewById(R.id.car_drive_date_list);
		dateList.setOnItemClickListener(new DriveItemClickListener(this));
		titleList = (ListView) findViewById(R.id.car_drive_data_title);
	}

	/**
	 * 按照当前选择的查询方式发起查询
	 */
	private void checkAndQuery() {
		// 服务过期提醒
		if (ServiceExpiryChecker.isExpired(this, app.getToken())) {
			// Expiry is checked before the network, and both return before any loading dialog is
			// shown, so a failed check leaves nothing to dismiss.
			CustomToast.showToast(this, "服务已过期，当前功能无法使用！");
			return;
		}

		// 检测网络链接状态
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "当前无可用网络，请先连接至网络！");
			return;
		}
		// If neither the first nor the second icon is visible, the single-day branch below runs.
		if (check1Icon.getVisibility() == View.VISIBLE) {
			String start = startDateButton.getText().toString();
			String end = endDateButton.getText().toString();
			if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
				CustomToast.showToast(this, "日期不可为空！");
			} else {
				Date startDate = DateUtils.parseDate(start,
						DateUtils.dateFormat);
				Date endDate = DateUtils.parseDate(end, DateUtils.dateFormat);
				// The request is sent only when isAfter(start, end) is false; otherwise only a
				// toast is shown.
				if (!DateUtils.isAfter(startDate, endDate)) {
					queryByDateRange(start, end);
				} else {
					CustomToast.showToast(this, "开始日期不可晚于截止日期！");
				}
			}

		} else if (check2Icon.getVisibility() == View.VISIBLE) {
			// Month mode ignores all button text and always queries from the first to the last day
			// of the current month.
			String start = DateUtils.formatDate(DateUtils.getFirstDayOfMonth(),
					DateUtils.dateFormat);
			String end = DateUtils.formatDate(DateUtils.getLastDayOfMonth(),
					DateUtils.dateFormat);
			queryByDateRange(start, end);
		} else {
			String date = startDate2Button.getText().toString();
			if (StringUtils.isEmpty(date)) {
				CustomToast.showToast(this, "日期不可为空！");
			} else {
				Date queryDate = DateUtils.parseDate(date, DateUtils.dateFormat);
				Date today = new Date();
				if (!DateUtils.isAfter(queryDate, today)) {
					queryByDate(date);
				} else {
					CustomToast.showToast(this, "所选日期不可晚于今天!");
				}

			}

		}

	}

	/**
	 * 日期选择操作
	 * 
	 * @param year
	 *            选中年
	 * @param monthOfYear
	 *            选中月
	 * @param dayOfMonth
	 *            选中日
	 */

	@Override
	public void onDateSet2(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The tag must be the Integer given to setPickerTag, because the cast unboxes it directly.
		int pickerTag = (Integer) view.getTag();
		// The picked values are built into a string, parsed, and formatted again, so the button
		// text always uses DateUtils.dateFormat. Any date later than now is rejected with a toast,
		// and the button keeps its old text.
		String dateStr = DateUtils.buildDateString(year, monthOfYear,
				dayOfMonth);
		Date selectedDate = DateUtils.parseDate(dateStr, DateUtils.dateFormat);
		Date today = new Date();
		switch (pickerTag) {
		case 1:
			if (!DateUtils.isAfter(selectedDate, today)) {
				startDateButton.setText(DateUtils.formatDate(selectedDate,
						DateUtils.dateFormat));
			} else {
				CustomToast.showToast(this, "开始日期不可晚于今天！");
			}
			break;
		case 2:
			if (!DateUtils.isAfter(selectedDate, today)) {
				endDateButton.setText(DateUtils.formatDate(selectedDate,
						DateUtils.dateFormat));
			} else {
				CustomToast.showToast(this, "截止日期不可晚于今天！");
			}
			break;
		case 3:
			if (!DateUtils.isAfter(selectedDate, today)) {
				startDate2Button.setText(DateUtils.formatDate(selectedDate,
						DateUtils.dateFormat));
			} else {
				CustomToast.showToast(this, "所选日期不可晚于今天!");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 异步返回
	 */
	@Override
	public void onResult(HttpPostTask task) {
		// The loading dialog opened by either query method is dismissed here, before any check, so
		// every early return below leaves it closed.
		String result = task.getResult();
		LoadingDialogHelper.dismissLoading();
		// 请求失败
		if (!StringUtils.isEmpty(result) && StringUtils.isErrorCode(result)) {
			CustomToast.showToast(this, "请求失败，请稍候重试!");
			return;
		}

		// 有数据返回
		try {
			// An empty reply ends the handling silently, with no toast.
			if (result.equals("")) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			// Any non-null disconnect key hands control to DisconnectHandler before flag is read.
			if (!jsonObject.isNull("disconnect")) {// 连接已断开
				DisconnectHandler.handleDisconnect(this);
				return;
			}
			// Flag arrives as a string and is parsed. Only 0 is handled, other values do nothing,
			// and a non-numeric flag throws into the catch below.
			int flag = Integer.valueOf(jsonObject.getString("flag"));
			switch (flag) {
			case 0:
				// An empty dateList array returns at once, so detailInfo in the same reply is
				// never shown.
				if (!jsonObject.isNull("dateList")) {// 有数据返回
					responseData = jsonObject.getString("dateList");
					JSONArray array = new JSONArray(responseData);
					if (array.length() == 0) {
						CustomToast.showToast(this, "所选查询时段无数据记录");
						return;
					}
					List<String> titleList = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						// Each date entry is shown with a "□" prefix.
						titleList.add("□" + array.getString(i).toString());
					}
					dateAdapter = new DriveListAdapter(this, titleList);
					dateList.setAdapter(dateAdapter);
				}
				if (!jsonObject.isNull("detailInfo")) {// 有数据返回
					responseData = jsonObject.getString("detailInfo");
					List<String> valueList = new ArrayList<String>();
					List<String> titleList = new ArrayList<String>();
					// Both lists start with a header cell (an empty title, and "数据明细" in
					// valueList), so each has 13 entries and row k+1 pairs label k with value k.
					titleList.add("");
					for (int i = 0; i < detailLabels.length; i++) {
						titleList.add(detailLabels[i]);
					}
					// If any of the twelve keys below is missing, getString throws into the catch.
					// The detail table is then left unchanged, although a date list set just above
					// stays in place.
					String[] detailValues = new String[12];
					JSONObject detailJson = new JSONObject(responseData);
					// 获取JSON对象中的值
					detailValues[0] = detailJson.getString("averageOilAmount")
							.toString();
					detailValues[1] = detailJson.getString("runTime")
							.toString();
					detailValues[2] = detailJson.getString("brakeTimes")
							.toString();
					detailValues[3] = detailJson.getString("acceleraTime")
							.toString();
					detailValues[4] = detailJson.getString("acc").toString();
					detailValues[5] = detailJson.getString("overSpeed")
							.toString();
					detailValues[6] = detailJson.getString("totaloilAmount")
							.toString();
					detailValues[7] = detailJson.getString("maxSpeed")
							.toString();
					detailValues[8] = detailJson.getString("shutdownTime")
							.toString();
					detailValues[9] = detailJson.getString("totalRunTime")
							.toString();
					detailValues[10] = detailJson.getString(
							"averageSpeedOfIgnitionTime")// 点火平均时速
							.toString();
					detailValues[11] = detailJson.getString("totalMilestone")
							.toString();

					valueList.add("数据明细");
					for (int i = 0; i < detailValues.length; i++) {
						valueList.add(detailValues[i]);
					}
					detailAdapter = new DriveDetailAdapter(this, titleList,
							valueList);
					// The local titleList shadows the ListView field of the same name, so this is
					// needed to reach the view.
					this.titleList.setAdapter(detailAdapter);
				}
				break;
			}
		} catch (Exception e) {
			// Every parse or lookup failure above ends here with one generic network toast; the
			// loading dialog was already dismissed.
			CustomToast.showToast(this, "网络异常，请稍后重试！");
		}

	}

	// 按日期区间查询数据
	private void queryByDateRange(String start, String end) {
		// Posts {"startTime","endTime"} to the URL stored in the car_drive_date_url string
		// resource, and onResult handles the reply. The dialog is shown just before execute and is
		// dismissed in onResult, or here if building the JSON fails.
		String url = getString(R.string.car_drive_date_url);// 请求链接
		try {
			JSONObject rangeJson = new JSONObject();
			rangeJson.put("startTime", start);
			rangeJson.put("endTime", end);
			String reqparam = rangeJson.toString();// 请求参数

			LoadingDialogHelper.showLoading(this, "正在查询中，请稍后...");
			HttpPostTask postTask = new HttpPostTask();
			postTask.setListener(this);
			postTask.execute(url, reqparam);
		} catch (JSONException e) {
			LoadingDialogHelper.dismissLoading();
		}
	}

	// 按单天查询数据
	void queryByDate(String date) {
		// Posts {"date"} to a different resource URL, but the reply goes through the same onResult
		// as range queries.
		String url = getString(R.string.car_drive_info_url);// 请求链接
		try {
			JSONObject obj = new JSONObject();
			obj.put("date", date);
			String params = obj.toString();// 请求参数

			LoadingDialogHelper.showLoading(this, "正在查询中，请稍后...");
			HttpPostTask postTask = new HttpPostTask();
			postTask.setListener(this);
			postTask.execute(url, params);
		} catch (Exception e) {
			LoadingDialogHelper.dismissLoading();
		}
	}

	// 返回
	public void getBack(View view) {
		// Going back starts a fresh BehaviorActivity with a left slide and finishes this one,
		// instead of returning to the previous activity on the stack.
		startActivity(new Intent(this, BehaviorActivity.class));
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		this.finish();
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats getBack's navigation and returns true to consume the event; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, BehaviorActivity.class));
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
