/*
 * Shows driving-behavior statistics for a day, a week or a month, one per page of a
 * BehaviorViewPager, and fetches each period from the server with an HttpPostTask. A page change,
 * the previous/next buttons or a date picker picks the anchor date. loadDay or loadRange then
 * blanks that panel, writes the title and posts a JSON request tagged with the current viewMode.
 * onResult reads that tag back to choose which reply field to store and which bind method fills
 * the text views and bar chart. The static viewMode, the three anchor dates and the three cached
 * replies are the state these methods share; a panel whose reply is cached is not fetched again
 * when its page is reselected.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dacer.androidcharts.BarView;
import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.DatePickerCallback;
import com.syvitix.mobile.callback.PageChangeCallback;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.BehaviorViewPager;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.DatePickerController;
import com.syvitix.mobile.view.HiddenDayDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶行为界面.
 *
 */
public class BehaviorActivity extends Activity implements DatePickerDialog.OnDateSetListener,ResultCallback,DatePickerCallback,PageChangeCallback {

	/**
	 * 视图模式，1：按天；2：按周；3：按月
	 */
	private static int viewMode;
	
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	
	/**
	 * 日
	 */
	private TextView dayMileAgeView;
	private TextView dayTotalOilView;
	private TextView dayTotalTimesView;
	private TextView dayAsumeOilView;
	private TextView dayAsumeSpeedView;
	private TextView dayAccelerationView;
	private TextView dayDecelerationView;
	private TextView daySharpView;
	private TextView daySlamView;
	
	/**
	 * 周
	 */
	private TextView weekMileAgeView;
	private TextView weekTotalOilView;
	private TextView weekTotalTimesView;
	private TextView weekAsumeOilView;
	private TextView weekAsumeSpeedView;
	private TextView weekAccelerationView;
	private TextView weekDecelerationView;
	private TextView weekSharpView;
	private TextView weekSlamView;
	private BarView weekMilesChart;
	
	/**
	 * 月
	 */
	private TextView monthMileAgeView;
	private TextView monthTotalOilView;
	private TextView monthTotalTimesView;
	private TextView monthAsumeOilView;
	private TextView monthAsumeSpeedView;
	private TextView monthAccelerationView;
	private TextView monthDecelerationView;
	private TextView monthSharpView;
	private TextView monthSlamView;
	private BarView monthMilesChart;
	
	/**
	 * 标题日期
	 */
	private TextView dateView;
	
	/**
	 * Used for the week title, where a range is shown as two MM/dd values joined by a dash.
	 */
	private SimpleDateFormat shortDateFormat;
	
	/**
	 * 日、周、月按钮
	 */
	private ImageButton dayButton;
	private ImageButton weekButton;
	private ImageButton monthButton;
	
	/**
	 * 三个面板的容器视图
	 */
	private BehaviorViewPager viewPager;
	/**
	 * Holds the day, week and month panels in that order; the indexes 0, 1 and 2 used by
	 * onPageSelected and the setCurrentItem calls depend on this order.
	 */
	private List pageViews;
	
	/**
	 * 按天传递的日期
	 */
	private Date selectedDate;
	/**
	 * 按周传递的日期
	 */
	private Date weekDate;
	/**
	 * 按月传递的日期
	 */
	private Date monthDate;
	
	/**
	 * 日、周、月分别对应的数据
	 */
	private JSONObject dayData;
	/**
	 * A null weekData or monthData means no reply is cached, which onPageSelected treats as the
	 * cue to request the current week or month; the clear methods and the error path in onResult
	 * reset it to null.
	 */
	private JSONObject weekData;
	private JSONObject monthData;
	
	/**
	 * The last value list handed to either bar chart; week and month binding both overwrite this
	 * one field, and either clear method sets it to null.
	 */
	private ArrayList dataList = new ArrayList();
	
	/**
	 * The month chart's labels, rebuilt on every month loadRange. The week chart's are kept apart,
	 * so a reply that arrives after the other panel has loaded still gets its own panel's labels.
	 */
	private ArrayList monthLabels = new ArrayList();
	private ArrayList weekLabels = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.behavior);
		// Created before initViews so it exists before any week range is loaded, since loadRange
		// formats the week title with it.
		shortDateFormat = new SimpleDateFormat("MM/dd");
		
		initViews();
	}
	
	/**
	 * 初始化界面.
	 */
	@SuppressLint("InflateParams") private void initViews() {
		pageViews = new ArrayList();
		backButton = (ImageButton) findViewById(R.id.getback);
		backButton.setOnClickListener(new BehaviorButtonListener(this));
		
		// Set before the pager is built so the day title in onPageSelected always has a date to
		// format; loadDay below overwrites it.
		selectedDate = new Date();
		dateView = (TextView) findViewById(R.id.date_view);
		// Tapping the title opens the picker that matches the current viewMode.
		dateView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(v);
			}
			
		});
		
		dayButton = (ImageButton) findViewById(R.id.day_btn);
		weekButton = (ImageButton) findViewById(R.id.week_btn);
		monthButton = (ImageButton) findViewById(R.id.month_btn);
		// The day panel is the first page, matching the viewMode of 1 set below.
		dayButton.setSelected(true);
		
		View behavior_day = getLayoutInflater().inflate(R.layout.behavior_day, null);
		// All three panel layouts reuse the same view ids, so each lookup must go through its own
		// inflated root rather than the activity's findViewById.
		dayMileAgeView = (TextView)behavior_day.findViewById(R.id.mileAge_view);
		dayTotalOilView = (TextView)behavior_day.findViewById(R.id.total_oil_view);
		dayTotalTimesView = (TextView)behavior_day.findViewById(R.id.total_times_view);
		dayAsumeOilView = (TextView)behavior_day.findViewById(R.id.asume_oil_view);
		dayAsumeSpeedView = (TextView)behavior_day.findViewById(R.id.asume_speed_view);
		dayAccelerationView = (TextView)behavior_day.findViewById(R.id.acceleration_view);
		dayDecelerationView = (TextView)behavior_day.findViewById(R.id.deceleration_view);
		daySharpView = (TextView)behavior_day.findViewById(R.id.sharp_view);
		daySlamView = (TextView)behavior_day.findViewById(R.id.slam_view);
		
		View behavior_week = getLayoutInflater().inflate(R.layout.behavior_week, null);
		weekMileAgeView = (TextView)behavior_week.findViewById(R.id.mileAge_view);
		weekTotalOilView = (TextView)behavior_week.findViewById(R.id.total_oil_view);
		weekTotalTimesView = (TextView)behavior_week.findViewById(R.id.total_times_view);
		weekAsumeOilView = (TextView)behavior_week.findViewById(R.id.asume_oil_view);
		weekAsumeSpeedView = (TextView)behavior_week.findViewById(R.id.asume_speed_view);
		weekAccelerationView = (TextView)behavior_week.findViewById(R.id.acceleration_view);
		weekDecelerationView = (TextView)behavior_week.findViewById(R.id.deceleration_view);
		weekSharpView = (TextView)behavior_week.findViewById(R.id.sharp_view);
		weekSlamView = (TextView)behavior_week.findViewById(R.id.slam_view);
		weekMilesChart = (BarView)behavior_week.findViewById(R.id.miles_chart);
		
		View behavior_month = getLayoutInflater().inflate(R.layout.behavior_month, null);
		monthMileAgeView = (TextView)behavior_month.findViewById(R.id.mileAge_view);
		monthTotalOilView = (TextView)behavior_month.findViewById(R.id.total_oil_view);
		monthTotalTimesView= (TextView)behavior_month.findViewById(R.id.total_times_view);
		monthAsumeOilView= (TextView)behavior_month.findViewById(R.id.asume_oil_view);
		monthAsumeSpeedView= (TextView)behavior_month.findViewById(R.id.asume_speed_view);
		monthAccelerationView= (TextView)behavior_month.findViewById(R.id.acceleration_view);
		monthDecelerationView= (TextView)behavior_month.findViewById(R.id.deceleration_view);
		monthSharpView= (TextView)behavior_month.findViewById(R.id.sharp_view);
		monthSlamView= (TextView)behavior_month.findViewById(R.id.slam_view);
		monthMilesChart = (BarView)behavior_month.findViewById(R.id.miles_chart);
			
		pageViews.add(behavior_day);
		pageViews.add(behavior_week);
		pageViews.add(behavior_month);
		
		viewPager = (BehaviorViewPager)findViewById(R.id.behavior_pager);
		viewPager.setViews(pageViews);
		// Page changes come back to this activity through onPageSelected.
		viewPager.setDelegate(this);
		viewPager.setUpPages();
		
		// viewMode is static and outlives this instance, so it is reset here before the first
		// request is tagged with it.
		viewMode = 1;
		
		loadDay(new Date());
	}
	
	/**
	 * 加载按天数据.
	 * @param date 要加载的日期
	 */
	private void loadDay(Date date) {
		// The panel is blanked and its cached reply dropped before the network check, so an
		// offline attempt still shows the new date with dashes and no loading dialog.
		clearDayViews();
		
		selectedDate = date;
		dateView.setText(DateUtils.formatDate(date, DateUtils.dateFormat));
		
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "请检查网络后重试!");
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		// A failed put is only logged; the request is still sent with whatever the object holds.
		try {
			jsonObject.put("date", DateUtils.formatDate(date, DateUtils.dateFormat));
		} catch (JSONException e) {
			Log.e("jsonValue", e.getMessage());
		}
		String jsonValue = jsonObject.toString();
		
		HttpPostTask task = new HttpPostTask();
		// The result code carries the mode active at send time; onResult switches on it, so a
		// reply fills the panel that asked for it even if the user has swiped away since.
		task.setResultCode(viewMode);
		task.setListener(this);
		// onResult dismisses this dialog first, on every path.
		LoadingDialogHelper.showLoading(this, "正在加载...");
		task.execute(new String[] { getString(R.string.bahavior_date), jsonValue });
	}
	
	/**
	 * 加载周或月数据.
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 */
	private void loadRange(Date beginDate, Date endDate) {
		// viewMode, not the dates, decides whether this is a month or a week load, so callers must
		// set viewMode first, as onPageSelected does before calling here.
		if (viewMode == 3) {
			monthLabels = buildLabels(beginDate);
			clearMonthViews();
			// The anchor stored here is what getPreDate and getNextDate step from.
			monthDate = beginDate;
			dateView.setText(DateUtils.formatDate(monthDate, DateUtils.monthFormat));
		} else {
			clearWeekViews();
			weekLabels = buildLabels(beginDate);
			weekDate = beginDate;
			dateView.setText(shortDateFormat.format(beginDate) + "-" + shortDateFormat.format(endDate));
		}
		
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "请检查网络后重试!");
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("start", DateUtils.formatDate(beginDate, DateUtils.dateFormat));
			jsonObject.put("end", DateUtils.formatDate(endDate, DateUtils.dateFormat));
		} catch (JSONException e) {
			Log.e("jsonValue", e.getMessage());
		}
		String jsonValue = jsonObject.toString();
		
		// Week and month both post to the same action; only the start/end span differs.
		String action = getString(R.string.behavior_times);
		LoadingDialogHelper.showLoading(this, "正在加载...");
		HttpPostTask task = new HttpPostTask();
		task.setResultCode(viewMode);
		task.setListener(this);
		task.execute(new String[] { action, jsonValue });
	}
	
	/**
	 * 构建底部标签.
	 * @param date 日期
	 * @return 底部标签列表
	 */
	private ArrayList buildLabels(Date date) {
		ArrayList labels = new ArrayList();
		// Week mode always gets seven weekday labels starting with Monday, even when the requested
		// range has been cut short at today.
		if (viewMode == 2) {
			String[] labelsStr = new String[] { "一", "二", "三", "四", "五", "六", "日" };
			for (int i = 0; i < labelsStr.length; i++) {
				labels.add(labelsStr[i]);
			}
		} else {
			Date beginDate = DateUtils.getMonthStart(date);
			Date endDate = DateUtils.getMonthEnd(date);
			long diff = endDate.getTime() - beginDate.getTime();
			// Integer division drops any time-of-day remainder: with the start at midnight on the
			// 1st and the end anywhere on the 31st, the quotient is 30, so 31 labels "1" to "31"
			// result.
			long days = diff / (24 * 60 * 60 * 1000) + 1;
			
			for (int i = 1; i <= days; i++) {
				labels.add(String.valueOf(i));
			}
		}
		
		return labels;
	}
	
	/**
	 * 清空日数据视图.
	 */
	private void clearDayViews() {
		// Dashes are the placeholder for a missing value; the bind methods leave a dash wherever
		// the reply lacks a key.
		dayData = null;
		dayMileAgeView.setText("--");
		dayTotalOilView.setText("--");
		dayTotalTimesView.setText("--");
		dayAsumeOilView.setText("--");
		dayAsumeSpeedView.setText("--");
		daySharpView.setText("--");
		daySlamView.setText("--");
		dayAccelerationView.setText("--");
		dayDecelerationView.setText("--");
	}
	
	/**
	 * 清空周数据视图.
	 */
	private void clearWeekViews() {
		weekData = null;
		weekMileAgeView.setText("--");
		weekTotalOilView.setText("--");
		weekTotalTimesView.setText("--");
		weekAsumeOilView.setText("--");
		weekAsumeSpeedView.setText("--");
		weekSharpView.setText("--");
		weekSlamView.setText("--");
		weekAccelerationView.setText("--");
		weekDecelerationView.setText("--");
		// The field shared with the month panel is nulled here, so it no longer refers to the list
		// the month chart was last given.
		dataList = null;
		weekMilesChart.setDataList(dataList, 0.0f);
	}
	
	/**
	 * 清空月数据视图.
	 */
	private void clearMonthViews() {
		monthData = null;
		monthMileAgeView.setText("--");
		monthTotalOilView.setText("--");
		monthTotalTimesView.setText("--");
		monthAsumeOilView.setText("--");
		monthAsumeSpeedView.setText("--");
		monthSharpView.setText("--");
		monthSlamView.setText("--");
		monthAccelerationView.setText("--");
		monthDecelerationView.setText("--");
		dataList = null;
		monthMilesChart.setDataList(dataList, 0.0f);
	}
	
	/**
	 * 绑定日数据.
	 */
	private void bindDayData() throws JSONException {
		// isNull is true both for a missing key and for JSON null, so each view is written only
		// when the server sent a value; getString also turns numbers into text. dayData must
		// already be set, which onResult does just before calling.
		if (!dayData.isNull("mileAge")) {
			dayMileAgeView.setText(dayData.getString("mileAge"));
		}
		if (!dayData.isNull("oils")) {
			dayTotalOilView.setText(dayData.getString("oils"));
		}
		if (!dayData.isNull("speed")) {
			dayAsumeSpeedView.setText(dayData.getString("speed"));
		}
		if (!dayData.isNull("asumeOil")) {
			dayAsumeOilView.setText(dayData.getString("asumeOil"));
		}
		if (!dayData.isNull("times")) {
			dayTotalTimesView.setText(dayData.getString("times"));
		}
		if (!dayData.isNull("acceleration")) {
			dayAccelerationView.setText(dayData.getString("acceleration"));
		}
		if (!dayData.isNull("deceleration")) {
			dayDecelerationView.setText(dayData.getString("deceleration"));
		}
		if (!dayData.isNull("sharp")) {
			daySharpView.setText(dayData.getString("sharp"));
		}
		if (!dayData.isNull("slam")) {
			daySlamView.setText(dayData.getString("slam"));
		}
	}
	
	/**
	 * 绑定周数据.
	 */
	private void bindWeekData() throws JSONException {
		if (!weekData.isNull("mileAge")) {
			weekMileAgeView.setText(weekData.getString("mileAge"));
		}
		if (!weekData.isNull("oils")) {
			weekTotalOilView.setText(weekData.getString("oils"));
		}
		if (!weekData.isNull("speed")) {
			weekAsumeSpeedView.setText(weekData.getString("speed"));
		}
		if (!weekData.isNull("asumeOil")) {
			weekAsumeOilView.setText(weekData.getString("asumeOil"));
		}
		if (!weekData.isNull("times")) {
			weekTotalTimesView.setText(weekData.getString("times"));
		}
		if (!weekData.isNull("acceleration")) {
			weekAccelerationView.setText(weekData.getString("acceleration"));
		}
		if (!weekData.isNull("deceleration")) {
			weekDecelerationView.setText(weekData.getString("deceleration"));
		}
		if (!weekData.isNull("sharp")) {
			weekSharpView.setText(weekData.getString("sharp"));
		}
		if (!weekData.isNull("slam")) {
			weekSlamView.setText(weekData.getString("slam"));
		}
		// miles carries the chart's bar values; if it is absent, the chart keeps the empty state
		// set by clearWeekViews.
		if (!weekData.isNull("miles")) {
			JSONArray array = weekData.getJSONArray("miles");
			if (array != null) {
				float maxValue = 0.0f;
				ArrayList arrayList = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					// Each entry is parsed as a float; a non-numeric entry throws
					// NumberFormatException, which the catch in onResult turns into a toast and a
					// null weekData, while views already written above stay shown. maxValue starts
					// at 0, so ["3.5","10","7"] gives bars 3.5, 10 and 7 with a maximum of 10, and
					// an all-negative array passes 0 as the maximum.
					maxValue = Math.max(maxValue, Float.valueOf(array.getString(i)));
					arrayList.add(Float.valueOf(array.getString(i)));
				}
				dataList = arrayList;
				// weekLabels is set by the week loadRange and always holds seven entries, whatever
				// the length of miles.
				weekMilesChart.setBottomTextList(weekLabels);
				weekMilesChart.setDataList(dataList, maxValue);
			}
		}
	}
	
	/**
	 * 绑定月数据.
	 */
	private void bindMonthData() throws JSONException {
		if (!monthData.isNull("mileAge")) {
			monthMileAgeView.setText(monthData.getString("mileAge"));
		}
		if (!monthData.isNull("oils")) {
			monthTotalOilView.setText(monthData.getString("oils"));
		}
		if (!monthData.isNull("speed")) {
			monthAsumeSpeedView.setText(monthData.getString("speed"));
		}
		if (!monthData.isNull("asumeOil")) {
			monthAsumeOilView.setText(monthData.getString("asumeOil"));
		}
		if (!monthData.isNull("times")) {
			monthTotalTimesView.setText(monthData.getString("times"));
		}
		if (!monthData.isNull("acceleration")) {
			monthAccelerationView.setText(monthData.getString("acceleration"));
		}
		if (!monthData.isNull("deceleration")) {
			monthDecelerationView.setText(monthData.getString("deceleration"));
		}
		if (!monthData.isNull("sharp")) {
			monthSharpView.setText(monthData.getString("sharp"));
		}
		if (!monthData.isNull("slam")) {
			monthSlamView.setText(monthData.getString("slam"));
		}
		// Same parsing, maximum and error handling as the week chart, using the day-of-month
		// labels built for the requested month.
		if (!monthData.isNull("miles")) {
			JSONArray array = monthData.getJSONArray("miles");
			if (array != null) {
				float maxValue = 0.0f;
				ArrayList arrayList = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					maxValue = Math.max(maxValue, Float.valueOf(array.getString(i)));
					arrayList.add(Float.valueOf(array.getString(i)));
				}
				dataList = arrayList;
				monthMilesChart.setBottomTextList(monthLabels);
				monthMilesChart.setDataList(dataList, maxValue);
			}
		}
	}
	
	/**
	 * 返回主界面.
	 */
	public void backToMain(View view) {
		// MainActivity is started explicitly and this activity finished, instead of popping back;
		// the slide animation is applied after startActivity.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
		finish();
	}
	
	/**
	 * 按日选择日期.
	 */
	@Override
	public void onDateSet2(DatePicker dp, int year, int month, int day) {
		// The picker values are turned into a date string and parsed with the day format, then
		// compared with today normalized to the same format, so time of day plays no part and
		// today itself is accepted.
		String pickerDate = DateUtils.buildDateString(year, month, day);
		Date date = DateUtils.parseDate(pickerDate, DateUtils.dateFormat);
		Date now = DateUtils.normalizeDate(new Date(), DateUtils.dateFormat);
		if (DateUtils.isAfter(date, now)) {
			CustomToast.showToast(this, "超出日期范围了");
			return;
		}
		
		loadDay(date);
	}

	/**
	 * 网络请求回调.
	 */
	@Override
	public void onResult(HttpPostTask task) {
		// Dismissed first so that every return below, including empty and error replies, closes
		// the loading dialog.
		LoadingDialogHelper.dismissLoading();
		
		int resultCode = task.getResultCode();
		String resultString = task.getResult();
		// An empty reply returns without a toast, leaving the panel showing dashes.
		if (StringUtils.isEmpty(resultString)) {
			return;
		}
		
		if (StringUtils.isErrorCode(resultString)) {
			CustomToast.showToast(this, "网络繁忙，请稍后重试！");
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(resultString);
			// Session and subscription markers take precedence: any non-null value under either
			// key stops binding, and the cached field stays null from the earlier clear.
			if (!jsonObject.isNull("disconnect")) {
				DisconnectHandler.handleDisconnect(this);
				return;
			}
			if (!jsonObject.isNull("service_expirate")) {
				CustomToast.showToast(this, "服务已过期，请及时续费！");
				return;
			}
			
			// resultCode is the mode at send time, not the current viewMode, so a late reply still
			// fills its own panel.
			switch(resultCode) {
			case 1:
				dayData = jsonObject;
				bindDayData();
				break;
			case 2:
				weekData = jsonObject;
				bindWeekData();
				break;
			case 3:
				monthData = jsonObject;
				bindMonthData();
				break;
			}
		} catch(Exception e) {
			// Reached on a JSON parse or bind failure or a bad number in miles; only the affected
			// panel's cache is nulled, so reselecting that page loads it again, but any text
			// already bound stays visible.
			CustomToast.showToast(this, "网络繁忙，请稍后重试！");
			switch(resultCode) {
			case 1:
				dayData = null;
				break;
			case 2:
				weekData = null;
				break;
			case 3:
				monthData = null;
				break;
			}
		}
	}
	
	/**
	 * 新老版本转换.
	 */
	public void turnToOldVersion(View view) {
		// Finishing here takes this activity off the back stack, so leaving DriveBehavior does not
		// return to it.
		startActivity(new Intent(this, DriveBehavior.class));
		finish();
	}
	
	/**
	 * 选择日期.
	 */
	public void selectDate(View view) {
		// Day mode opens a full date picker and month mode a picker seeded with the current
		// calendar; each passes this activity as the callback for the chosen date.
		if (viewMode == 1) {
			new DatePickerController(this, new Date(), this);
		} else if (viewMode == 3) {
			Calendar calendar = Calendar.getInstance();
			new HiddenDayDatePickerDialog(calendar, this, 3, this).show();
		}
	}
	
	/**
	 * 切换到按天视图.
	 */
	public void getDayData(View view) {
		// Only the page changes here; onPageSelected then updates viewMode, the buttons and the
		// title, and a tap on the already-selected button does nothing.
		if (!dayButton.isSelected()) {
			viewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * 切换到按周视图.
	 */
	public void getWeekData(View view) {
		if (!weekButton.isSelected()) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 切换到按月视图.
	 */
	public void getMonthData(View view) {
		if (!monthButton.isSelected()) {
			viewPager.setCurrentItem(2);
		}
	}

	/**
	 * 上一页按钮.
	 */
	public void getPreDate(View view) {
		// Steps the current mode's anchor back by one unit with no lower bound; an earlier week or
		// month lies wholly in the past, so its full span is requested.
		if (viewMode == 1) {
			Date preDate = DateUtils.getPreviousDay(selectedDate);
			loadDay(preDate);
		} else if (viewMode == 2) {
			Date preWeek = DateUtils.getPreviousWeek(weekDate);
			Date beginDate = DateUtils.getWeekMonday(preWeek);
			Date endDate = DateUtils.getWeekSunday(preWeek);
			loadRange(beginDate, endDate);
		} else if (viewMode == 3) {
			Date preMonth = DateUtils.getPreviousMonth(monthDate);
			Date beginDate = DateUtils.getMonthStart(preMonth);
			Date endDate = DateUtils.getMonthEnd(preMonth);
			loadRange(beginDate, endDate);
		}
	}

	/**
	 * 下一页按钮.
	 */
	public void getNextDate(View view) {
		if (viewMode == 1) {
			// Both dates are normalized with the day format so that time of day is ignored; if the
			// shown day is today, nothing is loaded.
			Date selectedDay = DateUtils.normalizeDate(selectedDate, DateUtils.dateFormat);
			Date now = DateUtils.normalizeDate(new Date(), DateUtils.dateFormat);
			if (selectedDay.getTime() == now.getTime()) {
				CustomToast.showToast(this, "已是最后日期了");
				return;
			}
			Date nextDate = DateUtils.getNextDay(selectedDate);
			loadDay(nextDate);
		} else if (viewMode == 2) {
			// Weeks are compared by their normalized Mondays, so the step stops once the current
			// week is shown.
			Date nowMonday = DateUtils.normalizeDate(DateUtils.getWeekMonday(new Date()), DateUtils.dateFormat);
			Date weekMonday = DateUtils.normalizeDate(DateUtils.getWeekMonday(weekDate), DateUtils.dateFormat);
			if (weekMonday.getTime() == nowMonday.getTime()) {
				CustomToast.showToast(this, "已是最后日期了");
				return;
			}
			
			Date nextWeek = DateUtils.getNextWeek(weekDate);
			Date beginDate = DateUtils.getWeekMonday(nextWeek);
			Date endDate = DateUtils.getWeekSunday(nextWeek);
			Date endDay = DateUtils.normalizeDate(endDate, DateUtils.dateFormat);
			Date today = DateUtils.normalizeDate(new Date(), DateUtils.dateFormat);
			// The end is clamped to the current time when the next week reaches today; for
			// example, stepping into the current week on a Wednesday requests Monday through
			// Wednesday.
			if (endDay.getTime() >= today.getTime()) {
				endDate = new Date();
			}
			loadRange(beginDate, endDate);
		} else if (viewMode == 3) {
			// Months are compared after normalizing with the month format, so any day within the
			// current month counts as the last page.
			Date nowMonth = DateUtils.normalizeDate(new Date(), DateUtils.monthFormat);
			Date shownMonth = DateUtils.normalizeDate(monthDate, DateUtils.monthFormat);
			if (shownMonth.getTime() == nowMonth.getTime()) {
				CustomToast.showToast(this, "已是最后日期了");
				return;
			}
			
			Date nextMonth = DateUtils.getNextMonth(monthDate);
			Date beginDate = DateUtils.getMonthStart(nextMonth);
			Date endDate = DateUtils.getMonthEnd(nextMonth);
			Date endDay = DateUtils.normalizeDate(endDate, DateUtils.dateFormat);
			Date today = DateUtils.normalizeDate(new Date(), DateUtils.dateFormat);
			// As with weeks, stepping into the current month requests from its first day up to now
			// rather than to the month's end.
			if (endDay.getTime() >= today.getTime()) {
				endDate = new Date();
			}
			loadRange(beginDate, endDate);
		}
	}
	
	/**
	 * 跳转到更多图表界面.
	 */
	public void moreChart(View view) {
		Intent intent = new Intent(this, ChartActivity.class);
		// ChartActivity receives type 1 from the week page and 2 from the day or month page.
		intent.putExtra("type", viewMode == 2 ? 1 : 2);
		startActivity(intent);
	}
	
	/**
	 * 按月选择日期.
	 */
	@Override
	public void onDateSet(DatePicker dp, int year, int month, int day) {
		// DatePicker months are 0-based, so one is added before parsing with the month format; a
		// picker month of 0 gives "year-1". The day argument is ignored, and months after the
		// current one are refused.
		String pickerDate = year + "-" + (month + 1);
		Date date = DateUtils.parseDate(pickerDate, DateUtils.monthFormat);
		Date now = DateUtils.normalizeDate(new Date(), DateUtils.monthFormat);
		if (DateUtils.isAfter(date, now)) {
			CustomToast.showToast(this, "超出日期范围了");
			return;
		}
		
		Date beginDate = DateUtils.getMonthStart(date);
		Date endDate = DateUtils.getMonthEnd(date);
		// If the chosen month runs past today, the end is clamped to the current time, as in
		// getNextDate.
		Date today = DateUtils.normalizeDate(new Date(), DateUtils.dateFormat);
		if (DateUtils.isAfter(endDate, today)) {
			endDate = new Date();
		}
		
		loadRange(beginDate, endDate);
	}

	/**
	 * 拦截物理后退按键.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backToMain, and returning true keeps the default handling from
		// also finishing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backToMain(null);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 页面选择改变监听器.
	 */
	@Override
	public void onPageSelected(BehaviorViewPager pager, int index) {
		switch (index) {
		case 0:
			// The day page never reloads on selection; it only restores the title from
			// selectedDate, whose data is still bound.
			viewMode = 1;
			dayButton.setSelected(true);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			dateView.setText(DateUtils.formatDate(selectedDate, DateUtils.dateFormat));
			break;
		case 1:
			viewMode = 2;
			dayButton.setSelected(false);
			weekButton.setSelected(true);
			monthButton.setSelected(false);
			// A first visit loads the current week from Monday up to now; a cached week only has
			// its title rebuilt from weekDate, with the end clamped to the current time.
			if (weekData == null) {
				Date today = new Date();
				Date beginDate = DateUtils.getWeekMonday(today);
				Date endDate = today;
				loadRange(beginDate, endDate);
			} else {
				Date beginDate = DateUtils.getWeekMonday(weekDate);
				Date endDate = DateUtils.getWeekSunday(weekDate);
				Date today = DateUtils.normalizeDate(new Date(), DateUtils.dateFormat);
				if (DateUtils.isAfter(endDate, today)) {
					endDate = new Date();
				}
				dateView.setText(shortDateFormat.format(beginDate) + "-" + shortDateFormat.format(endDate));
			}
			break;
		case 2:
			viewMode = 3;
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(true);
			// A first visit requests the current month from getMonthStart to getMonthEnd;
			// otherwise only the title is restored from monthDate.
			if (monthData == null) {
				Date beginDate = DateUtils.getMonthStart(new Date());
				Date endDate = DateUtils.getMonthEnd(new Date());
				loadRange(beginDate, endDate);
			} else {
				dateView.setText(DateUtils.formatDate(monthDate, DateUtils.monthFormat));
			}
			break;
		}
	}
	
}
