/*
 * Shows four driving charts in a swipeable pager: three bar charts and one multi-line chart, each
 * for a weekly or a monthly period chosen by the intent's type extra. Each chart keeps its own
 * period start, reply data and bottom labels, while the tab row, the date button and chartIndex
 * are shared and follow the visible chart. Each chart's load method clamps the period end to
 * today, updates the date button and posts the start and end dates with an HttpPostTask whose
 * result code is chartIndex. onResult routes each reply by that code to the matching apply method,
 * which parses the numbers and hands them to the chart. The previous, next and month-picker
 * actions compute a new period from the visible chart's stored date and call its load method.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dacer.androidcharts.BarView;
import com.dacer.androidcharts.MoreLineView;
import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.PageChangeCallback;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.BehaviorViewPager;
import com.syvitix.mobile.view.CustomToast;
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
 * Implements the date-picker, tab-click, HTTP-result and page-change callbacks itself, so every
 * listener wired below is this activity.
 */
public class ChartActivity extends Activity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, ResultCallback, PageChangeCallback{ 

	/**
	 * Holds the four chart pages in order 0 to 3, matching chartIndex 1 to 4.
	 */
	private BehaviorViewPager chartPager;
	/**
	 * Filled by initViews, so it must be created before that call, as onCreate does.
	 */
	private List<View> pages; 
	
	/**
	 * Tab headers; onPageSelected gives the selected one the main-color background with white
	 * text, and the others a white background with black text.
	 */
	private TextView assumeOilView;
	private TextView mileView;
	private TextView totalOilView;
	private TextView rapidView;
	
	/**
	 * Shared by all four charts: shows the visible chart's week range or month, and in monthly
	 * mode getNextDate reads the current month back from its text.
	 */
	private Button dateButton;
	private BarView assumeOilChart;
	private BarView mileChart;
	private BarView totalOilChart;
	private MoreLineView rapidChart;
	
	/**
	 * Set to MM/dd in onCreate and used only for the weekly range text on the button; request
	 * dates use DateUtils.dateFormat instead.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Last parsed reply for each chart, null until its reply arrives and reset to null when
	 * parsing fails; onPageSelected uses null to decide whether tabs 2 to 4 reload.
	 */
	private JSONObject assumeOilData;
	private JSONObject mileData;
	private JSONObject totalOilData;
	private JSONObject rapidData;
	
	// 1: weekly view, otherwise monthly view
	private int type;
	/**
	 * Start of each chart's shown period, stored by its load method before the network check, so
	 * it is set once that load has run, even offline; previous and next steps count from it.
	 */
	private Date assumeOilDate;
	private Date mileDate;
	private Date totalOilDate;
	private Date rapidDate;
	/**
	 * Visible chart, 1 to 4 for pager pages 0 to 3; passed as each request's result code, so it
	 * must hold the right value before a load method runs.
	 */
	private int chartIndex;
	/**
	 * The rapid chart's labels, set by its load. Each bar chart keeps its own, so a reply that
	 * arrives after another chart has loaded still gets its own chart's labels.
	 */
	private ArrayList rapidLabels;
	private ArrayList assumeOilLabels, mileLabels, totalOilLabels;
	
	/**
	 * Builds x-axis labels for the period containing date: seven weekday labels, Monday to Sunday,
	 * in weekly mode, otherwise one numbered label per day of date's month.
	 */
	private ArrayList createBottomLabels(Date date){
		ArrayList labels = new ArrayList();
		if(type == 1){
			String[] weekDays = {"一", "二", "三", "四", "五", "六", "日"};
			for(int i=0; i< weekDays.length; i++){
				labels.add(weekDays[i]);
			}
		}else{
			Date monthStart = DateUtils.getMonthStart(date);
			Date monthEnd = DateUtils.getMonthEnd(date);
			// Integer division drops any part-day, so a month start at midnight on day 1 and a
			// month end anywhere on day 30 give 29 plus 1, thirty labels; the day length
			// 86,400,000 fits in an int.
			long days = (monthEnd.getTime()-monthStart.getTime())/(1000*3600*24)+1;
			for(int i=1; i<=days; i++){
				labels.add(String.valueOf(i));
			}
		}
		return labels;
	}
	
	/**
	 * Binds the tabs, date button and pager, inflates one page per chart without a parent view
	 * (hence the lint suppression) and starts with the first tab styled as selected.
	 */
	@SuppressLint("InflateParams")
	private void initViews(){
		
		assumeOilView = (TextView) findViewById(R.id.asume_oil_view);
		mileView = (TextView) findViewById(R.id.mile_view);
		totalOilView = (TextView) findViewById(R.id.total_oil_view);
		rapidView = (TextView) findViewById(R.id.rapid_view);
		// Matches the case 0 styling in onPageSelected, since onCreate loads that first chart
		// directly.
		assumeOilView.setSelected(true);
		assumeOilView.setTextColor(Color.WHITE); 
		assumeOilView.setBackgroundColor(getResources().getColor(R.color.main));

		assumeOilView.setOnClickListener(this);
		mileView.setOnClickListener(this);
		totalOilView.setOnClickListener(this);
		rapidView.setOnClickListener(this);
		
		dateButton = (Button) findViewById(R.id.date_btn);
		
		chartPager = (BehaviorViewPager) findViewById(R.id.chart_pager);
		
		LayoutInflater inflater = getLayoutInflater();
		View assumeOilCharPageView = inflater.inflate(R.layout.chart_asume_oil, null);
		assumeOilChart = (BarView) assumeOilCharPageView.findViewById(R.id.asume_oil);
		
		View mileChartPageView = inflater.inflate(R.layout.chart_mile, null);
		mileChart = (BarView) mileChartPageView.findViewById(R.id.chart_mile);
		
		View totalOilChartPageView = inflater.inflate(R.layout.chart_oil, null);
		totalOilChart = (BarView) totalOilChartPageView.findViewById(R.id.chart_oil);
		
		View rapidChartView = inflater.inflate(R.layout.chart_rapid, null);
		rapidChart = (MoreLineView) rapidChartView.findViewById(R.id.rapid);
		
		// Only the rapid chart gets labels here, from today's period, so it has axis text before
		// its first reply; the bar charts get theirs in their load methods.
		rapidLabels = createBottomLabels(new Date());
		rapidChart.setBottomTextList(rapidLabels);
		
		// This order fixes the mapping used by onClick and onPageSelected: 0 assume oil, 1 mile, 2
		// total oil, 3 rapid.
		pages.add(assumeOilCharPageView);
		pages.add(mileChartPageView);
		pages.add(totalOilChartPageView);
		pages.add(rapidChartView);

		chartPager.setViews(pages);    
		chartPager.setDelegate(this); 
		chartPager.setUpPages();
	}
	
	/**
	 * Shows and requests one period of the assume-oil chart. If the end's day is after today, the
	 * end becomes now; on a Wednesday, for example, the current week's Monday to Sunday becomes
	 * Monday to Wednesday, both on the button and in the request. The stored start and the button
	 * text change before the network check, so a step taken offline still moves the period.
	 */
	private void loadAssumeOilChart(Date start, Date end){
		if(type == 1){
			assumeOilDate = start;
			if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				end = new Date();
			}
			dateButton.setText(new StringBuilder(DateUtils.formatDate(start, dateFormat)).append("-").append(DateUtils.formatDate(end, dateFormat)).toString());
		}else{
			 if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				 end = new Date();
			 }
			 assumeOilDate = start;
			 dateButton.setText(DateUtils.formatDate(start, DateUtils.monthFormat));
		}
		// Offline, only a toast appears; nothing is sent, so assumeOilData keeps its previous
		// value.
		if(!NetworkUtils.isNetworkConnected(this)){
			CustomToast.showToast(this, "网络不可用，请检查后重试！");
		}else{
			assumeOilLabels = createBottomLabels(start);
			assumeOilChart.setBottomTextList(assumeOilLabels);
			// Empties the bars so the previous period's values are not shown while the reply is
			// pending.
			assumeOilChart.setDataList(null, 0);
			
			LoadingDialogHelper.showLoading(this, "正在加载...");
			String url = getString(R.string.asumeoil_chart);
			
			JSONObject paramsJSON = new JSONObject();
			try {
				paramsJSON.put("start", DateUtils.formatDate(start, DateUtils.dateFormat));
				paramsJSON.put("end", DateUtils.formatDate(end, DateUtils.dateFormat));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String params = paramsJSON.toString();
			HttpPostTask postTask = new HttpPostTask();
			// onResult routes the reply by this code; it is 1 whenever this method runs, because
			// every caller either sets it to 1 first or checks it.
			postTask.setResultCode(chartIndex);
			postTask.setListener(this);
			postTask.execute(new String[]{url, params});
		}
	}
	
	/**
	 * Turns detailInfo into floats for the bars. Each entry is read as a string and parsed, so a
	 * non-numeric entry throws NumberFormatException, which onResult catches. The labels from the
	 * last load are applied again before the data.
	 */
	private void applyAssumeOilDetail() throws JSONException{
		ArrayList values = new ArrayList();
		Float maxValue = 0.0f;
		JSONArray array = assumeOilData.getJSONArray("detailInfo");
		if(array != null){
			for(int i=0; i<array.length(); i++){
				Float detailValue = Float.valueOf(array.getString(i));
				// maxValue ends up as the largest value, floored at 0. For [3.5,
				// 7, 2] it passes 7 to setDataList.
				maxValue = Math.max(maxValue.floatValue(), detailValue.floatValue());
				values.add(detailValue);
			}
			assumeOilChart.setBottomTextList(assumeOilLabels);
			assumeOilChart.setDataList(values, maxValue);
		}
	}
	
	/**
	 * Same steps as loadAssumeOilChart for the mile chart, using mileDate, mileLabels and the
	 * miles chart URL; reached only while chartIndex is 2.
	 */
	private void loadMileChart(Date start, Date end){
		
		if(type == 1){
			mileDate = start;
			if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				end = new Date();
			}
			dateButton.setText(new StringBuilder(DateUtils.formatDate(start, dateFormat)).append("-").append(DateUtils.formatDate(end, dateFormat)).toString());
		}else{
			mileDate = start;
			if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				end = new Date();
			}
			dateButton.setText(DateUtils.formatDate(start, DateUtils.monthFormat));
		}
		if(!NetworkUtils.isNetworkConnected(this)){
			CustomToast.showToast(this, "网络不可用，请检查后重试！");
		}else{
			// Labels are rebuilt from start, so a monthly step to a shorter month also shortens
			// the axis.
			mileLabels = createBottomLabels(start);
			mileChart.setBottomTextList(mileLabels);
			mileChart.setDataList(null, 0);
			
			LoadingDialogHelper.showLoading(this, "正在加载...");
			String url = getString(R.string.miles_chart);
			
			JSONObject paramsJSON = new JSONObject();
			try {
				paramsJSON.put("start", DateUtils.formatDate(start, DateUtils.dateFormat));
				paramsJSON.put("end", DateUtils.formatDate(end, DateUtils.dateFormat));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String params = paramsJSON.toString();
			HttpPostTask postTask = new HttpPostTask();
			postTask.setResultCode(chartIndex);
			postTask.setListener(this);
			postTask.execute(new String[]{url, params});
		}
	}
	
	/**
	 * Parses detailInfo as applyAssumeOilDetail does; the maximum starts at 0, so data that is all
	 * negative gives a maximum of 0.
	 */
	private void applyMileDetail() throws JSONException{
		ArrayList values = new ArrayList();
		Float maxValue = 0.0f;
		JSONArray array = mileData.getJSONArray("detailInfo");
		if(array != null){
			for(int i=0; i<array.length(); i++){
				Float detailValue = Float.valueOf(array.getString(i));
				maxValue = Math.max(maxValue.floatValue(), detailValue.floatValue());
				values.add(detailValue);
			}
			mileChart.setBottomTextList(mileLabels);
			mileChart.setDataList(values, maxValue);
		}
	}
	
	/**
	 * Same steps as loadAssumeOilChart for the total-oil chart, using totalOilDate and
	 * totalOilLabels; reached only while chartIndex is 3.
	 */
	private void loadTotalOilChart(Date start, Date end){
		if(type == 1){
			totalOilDate = start;
			if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				end = new Date();
			}
			dateButton.setText(new StringBuilder(DateUtils.formatDate(start, dateFormat)).append("-").append(DateUtils.formatDate(end, dateFormat)).toString());
		}else{
			 if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				 end = new Date();
			 }
			 totalOilDate = start;
			 dateButton.setText(DateUtils.formatDate(start, DateUtils.monthFormat));
		}
		if(!NetworkUtils.isNetworkConnected(this)){
			CustomToast.showToast(this, "网络不可用，请检查后重试！");
		}else{
			totalOilLabels = createBottomLabels(start);
			totalOilChart.setBottomTextList(totalOilLabels);
			totalOilChart.setDataList(null, 0);
			
			LoadingDialogHelper.showLoading(this, "正在加载...");
			String url = getString(R.string.total_oil_chart);
			
			JSONObject paramsJSON = new JSONObject();
			try {
				paramsJSON.put("start", DateUtils.formatDate(start, DateUtils.dateFormat));
				paramsJSON.put("end", DateUtils.formatDate(end, DateUtils.dateFormat));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String params = paramsJSON.toString();
			HttpPostTask postTask = new HttpPostTask();
			postTask.setResultCode(chartIndex);
			postTask.setListener(this);
			postTask.execute(new String[]{url, params});
		}
	}
	
	/**
	 * Parses detailInfo into floats and the largest value, floored at 0, for the total-oil bars; a
	 * parse failure ends in onResult's catch, which clears totalOilData.
	 */
	private void applyTotalOilDetail() throws JSONException{
		ArrayList values = new ArrayList();
		Float maxValue = 0.0f;
		JSONArray array = totalOilData.getJSONArray("detailInfo");
		if(array != null){
			for(int i=0; i<array.length(); i++){
				Float detailValue = Float.valueOf(array.getString(i));
				maxValue = Math.max(maxValue.floatValue(), detailValue.floatValue());
				values.add(detailValue);
			}
			totalOilChart.setBottomTextList(totalOilLabels);
			totalOilChart.setDataList(values, maxValue);
		}
	}
	
	/**
	 * Like the bar-chart loads, except that the chart is neither cleared nor given its new labels
	 * here, so the old lines stay visible until applyRapidDetail replaces them.
	 */
	private void loadRapidChart(Date start, Date end){
		
		if(type == 1){
			rapidDate = start;
			if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				end = new Date();
			}
			dateButton.setText(new StringBuilder(DateUtils.formatDate(start, dateFormat)).append("-").append(DateUtils.formatDate(end, dateFormat)).toString());
		}else{
			rapidDate = start;
			if(DateUtils.normalizeDate(end, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
				end = new Date();
			}
			dateButton.setText(DateUtils.formatDate(start, DateUtils.monthFormat));
		}
		if(!NetworkUtils.isNetworkConnected(this)){
			CustomToast.showToast(this, "网络不可用，请检查后重试！");
		}else{
			// Only stored here; applyRapidDetail puts them on the chart together with the data.
			rapidLabels = createBottomLabels(start);
			LoadingDialogHelper.showLoading(this, "正在加载...");
			String url = getString(R.string.rapid_chart);
			
			JSONObject paramsJSON = new JSONObject();
			try {
				paramsJSON.put("start", DateUtils.formatDate(start, DateUtils.dateFormat));
				paramsJSON.put("end", DateUtils.formatDate(end, DateUtils.dateFormat));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String params = paramsJSON.toString();
			HttpPostTask postTask = new HttpPostTask();
			postTask.setResultCode(chartIndex);
			postTask.setListener(this);
			postTask.execute(new String[]{url, params});
		}
	}
	
	/**
	 * Builds four integer series in the fixed order acceleration, sharp, slam, deceleration and
	 * gives them to the rapid chart as one list. Entries pass through Integer.valueOf on their
	 * string form, so a decimal such as 2.5 throws NumberFormatException, and onResult then shows
	 * the busy toast and clears rapidData.
	 */
	private void applyRapidDetail() throws JSONException{
		ArrayList valuesList = new ArrayList();
		JSONArray acceleration = rapidData.getJSONArray("acceleration");
		JSONArray sharp = rapidData.getJSONArray("sharp");
		JSONArray slam = rapidData.getJSONArray("slam");
		JSONArray deceleration = rapidData.getJSONArray("deceleration");
		
		ArrayList accelerationList = new ArrayList();
		ArrayList sharpList = new ArrayList();
		ArrayList slamList = new ArrayList();
		ArrayList decelerationList = new ArrayList();
		
		if(acceleration != null){
			for(int i=0; i<acceleration.length(); i++){
				accelerationList.add(Integer.valueOf(acceleration.getString(i)));
			}
		}
		
		if(sharp != null){
			for(int i=0; i<sharp.length(); i++){
				sharpList.add(Integer.valueOf(sharp.getString(i)));
			}
		}
		
		if(slam != null){
			for(int i=0; i<slam.length(); i++){
				slamList.add(Integer.valueOf(slam.getString(i)));
			}
		}
		
		if(deceleration != null){
			for(int i=0; i<deceleration.length(); i++){
				decelerationList.add(Integer.valueOf(deceleration.getString(i)));
			}
		}
		valuesList.add(accelerationList);
		valuesList.add(sharpList);
		valuesList.add(slamList);
		valuesList.add(decelerationList);
		
		rapidChart.setBottomTextList(rapidLabels);
		rapidChart.setDataList(valuesList);
	}
	
	/**
	 * Only moves the pager; chartIndex, tab styling and loading are handled in onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.asume_oil_view:{
				chartPager.setCurrentItem(0);
			}break;
			case R.id.mile_view:{
				chartPager.setCurrentItem(1);
			}break;
			case R.id.total_oil_view:{
				chartPager.setCurrentItem(2);
			}break;
			case R.id.rapid_view:{
				chartPager.setCurrentItem(3);
			}break;
		}
	}
	
	/**
	 * Reads type from the intent, defaulting to 1 (weekly), and loads the first chart from the
	 * current week's Monday or the month's first day up to today. pages and chartIndex are set
	 * first because initViews and the load both use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_layout);
		dateFormat = new SimpleDateFormat("MM/dd");
		type = getIntent().getIntExtra("type", 1);
		assumeOilDate = new Date();
		chartIndex = 1;
		
		pages = new ArrayList<View>();
		initViews();
		if(type == 1){
			loadAssumeOilChart(DateUtils.getWeekMonday(assumeOilDate), assumeOilDate);
		}else{
			loadAssumeOilChart(DateUtils.getMonthStart(assumeOilDate), assumeOilDate);
		}
	}
 
	/**
	 * Closes with a slide animation; the hardware back key also comes here through onKeyDown.
	 */
	public void getBack(View v){
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		this.finish();
	}
	

	/**
	 * Moves the visible chart forward one period. In weekly mode it steps from that chart's stored
	 * date and refuses once the next Monday would be after the current week's Monday, so the
	 * current week is the latest one reachable. In monthly mode it takes the current month from
	 * the date button text and refuses when that text already equals this month.
	 */
	public void getNextDate(View v){
		if(type == 1){
			if(chartIndex == 1){
				Date arrivedDate = DateUtils.getNextWeek(assumeOilDate);
				Date nextWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				Date nowWeekMonday = DateUtils.getWeekMonday(new Date());
				// For a chart already on the current week, the next Monday is seven days after
				// this Monday, so the toast is shown and nothing loads.
				if(DateUtils.normalizeDate(nextWeekMonday, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(nowWeekMonday, DateUtils.dateFormat).getTime()){
					CustomToast.showToast(this, "已是最后日期了");
				}else{
					loadAssumeOilChart(nextWeekMonday, DateUtils.getWeekSunday(arrivedDate));
				}
			}else if(chartIndex == 2){
				Date arrivedDate = DateUtils.getNextWeek(mileDate);
				Date nextWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				Date nowWeekMonday = DateUtils.getWeekMonday(new Date());
				if(DateUtils.normalizeDate(nextWeekMonday, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(nowWeekMonday, DateUtils.dateFormat).getTime()){
					CustomToast.showToast(this, "已是最后日期了");
				}else{
					loadMileChart(nextWeekMonday, DateUtils.getWeekSunday(arrivedDate));
				}
			}else if(chartIndex == 3){
				Date arrivedDate = DateUtils.getNextWeek(totalOilDate);
				Date nextWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				Date nowWeekMonday = DateUtils.getWeekMonday(new Date());
				if(DateUtils.normalizeDate(nextWeekMonday, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(nowWeekMonday, DateUtils.dateFormat).getTime()){
					CustomToast.showToast(this, "已是最后日期了");
				}else{
					loadTotalOilChart(nextWeekMonday, DateUtils.getWeekSunday(arrivedDate));
				}
			}else{
				Date arrivedDate = DateUtils.getNextWeek(rapidDate);
				Date nextWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				Date nowWeekMonday = DateUtils.getWeekMonday(new Date());
				if(DateUtils.normalizeDate(nextWeekMonday, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(nowWeekMonday, DateUtils.dateFormat).getTime()){
					CustomToast.showToast(this, "已是最后日期了");
				}else{
					loadRapidChart(nextWeekMonday, DateUtils.getWeekSunday(arrivedDate));
				}
			}
		}else{
			// Relies on the button showing the visible chart's month in DateUtils.monthFormat,
			// which the load methods and onPageSelected set whenever the chart changes.
			String date = dateButton.getText().toString();
			String thisMonth = DateUtils.formatDate(new Date(), DateUtils.monthFormat);
			if(date.equals(thisMonth)){
				CustomToast.showToast(this, "已是最后日期了");
			}else{
				// The whole next month is requested; when it is the current month, the load method
				// clamps its end to today.
				Date arrivedDate =  DateUtils.getNextMonth(DateUtils.parseDate(date,DateUtils.monthFormat));
				Date nextMonthFirstDay =  DateUtils.getMonthStart(arrivedDate);
				Date nextMonthEndDay = DateUtils.getMonthEnd(arrivedDate);
				if(chartIndex == 1){
					loadAssumeOilChart(nextMonthFirstDay, nextMonthEndDay);
				}else if(chartIndex == 2){
					loadMileChart(nextMonthFirstDay, nextMonthEndDay);
				}else if(chartIndex == 3){
					loadTotalOilChart(nextMonthFirstDay, nextMonthEndDay);
				}else{
					loadRapidChart(nextMonthFirstDay, nextMonthEndDay);
				}
			}
		}
	}
	
	/**
	 * Moves the visible chart back one period from its stored date, with no lower limit. Unlike
	 * getNextDate, the monthly branch reads the chart's stored date rather than the button text.
	 */
	public void getPreDate(View v){
		
		if(type == 1){
			if(chartIndex == 1){
				Date arrivedDate = DateUtils.getPreviousWeek(assumeOilDate);
				Date preWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				loadAssumeOilChart(preWeekMonday, DateUtils.getWeekSunday(arrivedDate));
			}else if(chartIndex == 2){
				Date arrivedDate = DateUtils.getPreviousWeek(mileDate);
				Date preWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				loadMileChart(preWeekMonday, DateUtils.getWeekSunday(arrivedDate));
			}else if(chartIndex == 3){
				Date arrivedDate = DateUtils.getPreviousWeek(totalOilDate);
				Date preWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				loadTotalOilChart(preWeekMonday, DateUtils.getWeekSunday(arrivedDate));
			}else{ 
				Date arrivedDate = DateUtils.getPreviousWeek(rapidDate);
				Date preWeekMonday = DateUtils.getWeekMonday(arrivedDate);
				loadRapidChart(preWeekMonday, DateUtils.getWeekSunday(arrivedDate));
			}
		}else{
			if(chartIndex == 1){
				Date arrivedDate =  DateUtils.getPreviousMonth(assumeOilDate);
				Date preMonthFirstDay =  DateUtils.getMonthStart(arrivedDate);
				Date preMonthEndDay = DateUtils.getMonthEnd(arrivedDate);
				loadAssumeOilChart(preMonthFirstDay,preMonthEndDay);
			}else if(chartIndex == 2){
				Date arrivedDate =  DateUtils.getPreviousMonth(mileDate);
				Date preMonthFirstDay =  DateUtils.getMonthStart(arrivedDate);
				Date preMonthEndDay = DateUtils.getMonthEnd(arrivedDate);
				loadMileChart(preMonthFirstDay, preMonthEndDay);
			}else if(chartIndex == 3){
				Date arrivedDate =  DateUtils.getPreviousMonth(totalOilDate);
				Date preMonthFirstDay =  DateUtils.getMonthStart(arrivedDate);
				Date preMonthEndDay = DateUtils.getMonthEnd(arrivedDate);
				loadTotalOilChart(preMonthFirstDay, preMonthEndDay);
			}else{
				Date arrivedDate =  DateUtils.getPreviousMonth(rapidDate);
				Date preMonthFirstDay =  DateUtils.getMonthStart(arrivedDate);
				Date preMonthEndDay = DateUtils.getMonthEnd(arrivedDate);
				loadRapidChart(preMonthFirstDay, preMonthEndDay);
			} 
		} 
	}

	/**
	 * Handles a month chosen in the picker. The picker's month is 0-based, so month 4 builds the
	 * text year-5, which is parsed with DateUtils.monthFormat. If the parsed date is after today,
	 * the choice is refused with a toast; otherwise the visible chart loads that whole month, and
	 * the load method clamps the end to today.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		String dateText = new StringBuilder().append(year).append("-").append(month+1).toString();
		Date arrivedDate = DateUtils.parseDate(dateText, DateUtils.monthFormat); 
		if(arrivedDate.getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
			CustomToast.showToast(this, "超出日期范围了");
		}else{
			if(chartIndex == 1){
				loadAssumeOilChart(DateUtils.getMonthStart(arrivedDate), DateUtils.getMonthEnd(arrivedDate));
			}else if(chartIndex == 2){
				loadMileChart(DateUtils.getMonthStart(arrivedDate), DateUtils.getMonthEnd(arrivedDate));
			}else if(chartIndex == 3){
				loadTotalOilChart(DateUtils.getMonthStart(arrivedDate), DateUtils.getMonthEnd(arrivedDate));
			}else if(chartIndex == 4){
				loadRapidChart(DateUtils.getMonthStart(arrivedDate), DateUtils.getMonthEnd(arrivedDate));
			}
		}
	
	}

	/**
	 * Opens the month picker only when type is 2; in weekly mode the tap does nothing.
	 */
	public void selectDate(View v){
		if(type == 2){
			HiddenDayDatePickerDialog dateDialog = new HiddenDayDatePickerDialog(Calendar.getInstance(), this, 3, this);
			dateDialog.show();
		}
	}
	
	/**
	 * Dismisses the loading dialog first, whatever the outcome, then handles the reply for the
	 * chart named by resultCode. An empty result is dropped without a message. An error code, a
	 * non-null disconnect flag or a non-null service_expirate flag only shows a toast and leaves
	 * the chart's data as it was.
	 */
	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		int resultCode = task.getResultCode();
		String result = task.getResult();
		
		if(!StringUtils.isEmpty(result)){
			if(StringUtils.isErrorCode(result)){
				
				CustomToast.showToast(this, "网络或者服务器繁忙，请稍后重试！");
			}else{
				try{
					JSONObject resultJSON = new JSONObject(result);
					if(!resultJSON.isNull("disconnect")){
						CustomToast.showToast(this, "连接断开，请重新登录！");
					}else if(!resultJSON.isNull("service_expirate")){
						CustomToast.showToast(this, "服务已过期，请及时续费！");
					}else{
						switch(resultCode){
							// Each reply is stored before it is applied, so if applying throws,
							// the catch below resets it to null.
							case 1:assumeOilData = resultJSON; applyAssumeOilDetail();break;
							case 2:mileData = resultJSON; applyMileDetail();break;
							case 3:totalOilData = resultJSON; applyTotalOilDetail();break;
							case 4:rapidData = resultJSON; applyRapidDetail();break;
						}
					}
				}catch(Exception e){
					CustomToast.showToast(this, "网络或者服务器繁忙，请稍后重试！");
					switch(resultCode){
						case 1:assumeOilData = null;break;
						case 2:mileData = null;break;
						case 3:totalOilData = null;break;
						case 4:rapidData = null;break;
					}
				}
			}
		}
	}

	/**
	 * Maps pager index 0 to 3 onto chartIndex 1 to 4 and restyles the tabs. It then either loads
	 * the chart for the current period or rewrites the date button from the period the chart
	 * already shows.
	 */
	@Override
	public void onPageSelected(BehaviorViewPager viewPager, int index) {

		switch(index){
			case 0:{
				// Set before anything else, so any load below tags its request with this chart's
				// code.
				chartIndex = 1;
				assumeOilView.setSelected(true);
				mileView.setSelected(false);
				totalOilView.setSelected(false);
				rapidView.setSelected(false);
				assumeOilView.setBackgroundColor(getResources().getColor(R.color.main));
				mileView.setBackgroundColor(Color.WHITE);
				totalOilView.setBackgroundColor(Color.WHITE);
				rapidView.setBackgroundColor(Color.WHITE);
				assumeOilView.setTextColor(Color.WHITE);
				mileView.setTextColor(Color.BLACK);
				totalOilView.setTextColor(Color.BLACK);
				rapidView.setTextColor(Color.BLACK);			
				// onCreate already called this chart's load, so this case only restores the
				// button, clamping the week end to today as the loads do.
				if(type == 1){
					Date weekStart = DateUtils.getWeekMonday(assumeOilDate);
					Date weekEnd =  DateUtils.getWeekSunday(assumeOilDate);
					if(DateUtils.normalizeDate(weekEnd, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
						weekEnd = new Date();
					}
					dateButton.setText(new StringBuilder(DateUtils.formatDate(weekStart, dateFormat)).append("-").append(DateUtils.formatDate(weekEnd, dateFormat)).toString());;
				}else{
					dateButton.setText(DateUtils.formatDate(assumeOilDate, DateUtils.monthFormat));
				}
			}break;
			case 1:{ 
				chartIndex = 2;
				assumeOilView.setSelected(false);
				mileView.setSelected(true);
				totalOilView.setSelected(false);
				rapidView.setSelected(false);
				assumeOilView.setBackgroundColor(Color.WHITE);
				mileView.setBackgroundColor(getResources().getColor(R.color.main));
				totalOilView.setBackgroundColor(Color.WHITE);
				rapidView.setBackgroundColor(Color.WHITE);
				assumeOilView.setTextColor(Color.BLACK);
				mileView.setTextColor(Color.WHITE);
				totalOilView.setTextColor(Color.BLACK);
				rapidView.setTextColor(Color.BLACK);
				// With no stored reply, including after a failed parse, the current week or month
				// is loaded; otherwise the period the user left stays and only the button text is
				// restored.
				if(mileData == null){
					if(type == 1){
						loadMileChart(DateUtils.getWeekMonday(new Date()), DateUtils.getWeekSunday(new Date()));
					
					}else{
						loadMileChart(DateUtils.getMonthStart(new Date()), DateUtils.getMonthEnd(new Date()));
					}
				}else{
					if(type == 1){
						Date weekStart = DateUtils.getWeekMonday(mileDate);
						Date weekEnd =  DateUtils.getWeekSunday(mileDate);
						if(DateUtils.normalizeDate(weekEnd, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
							weekEnd = new Date();
						}
						dateButton.setText(new StringBuilder(DateUtils.formatDate(weekStart, dateFormat)).append("-").append(DateUtils.formatDate(weekEnd, dateFormat)).toString());;
					}else{
						dateButton.setText(DateUtils.formatDate(mileDate, DateUtils.monthFormat));
					}
				}
			}break;
			case 2:{
				chartIndex = 3;
				assumeOilView.setSelected(false);
				mileView.setSelected(false);
				totalOilView.setSelected(true);
				rapidView.setSelected(false);
				assumeOilView.setBackgroundColor(Color.WHITE);
				mileView.setBackgroundColor(Color.WHITE);
				totalOilView.setBackgroundColor(getResources().getColor(R.color.main));
				rapidView.setBackgroundColor(Color.WHITE);
				assumeOilView.setTextColor(Color.BLACK);
				mileView.setTextColor(Color.BLACK);
				totalOilView.setTextColor(Color.WHITE);
				rapidView.setTextColor(Color.BLACK);
				// Same rule as the mile tab: a null totalOilData reloads the current period,
				// anything else keeps totalOilDate's period.
				if(totalOilData == null){
					if(type == 1){
						loadTotalOilChart(DateUtils.getWeekMonday(new Date()), DateUtils.getWeekSunday(new Date()));
					}else{ 
						loadTotalOilChart(DateUtils.getMonthStart(new Date()), DateUtils.getMonthEnd(new Date()));
					}
				}else{
					if(type == 1){
						Date weekStart = DateUtils.getWeekMonday(totalOilDate);
						Date weekEnd =  DateUtils.getWeekSunday(totalOilDate);
						if(DateUtils.normalizeDate(weekEnd, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
							weekEnd = new Date();
						}
						dateButton.setText(new StringBuilder(DateUtils.formatDate(weekStart, dateFormat)).append("-").append(DateUtils.formatDate(weekEnd, dateFormat)).toString());;
					}else{
						dateButton.setText(DateUtils.formatDate(totalOilDate, DateUtils.monthFormat));
					}
						
				}
			} break;
			case 3:{
				chartIndex = 4;
				assumeOilView.setSelected(false);
				mileView.setSelected(false);
				totalOilView.setSelected(false);
				rapidView.setSelected(true);
				assumeOilView.setBackgroundColor(Color.WHITE);
				mileView.setBackgroundColor(Color.WHITE);
				totalOilView.setBackgroundColor(Color.WHITE);
				rapidView.setBackgroundColor(getResources().getColor(R.color.main));
				assumeOilView.setTextColor(Color.BLACK);
				mileView.setTextColor(Color.BLACK);
				totalOilView.setTextColor(Color.BLACK);
				rapidView.setTextColor(Color.WHITE);
				// Same rule for the rapid tab; the weekly button text shows Monday to the clamped
				// Sunday of rapidDate's week.
				if(rapidData == null){
					if(type == 1){
						loadRapidChart(DateUtils.getWeekMonday(new Date()), DateUtils.getWeekSunday(new Date()));
					}else{
						loadRapidChart(DateUtils.getMonthStart(new Date()), DateUtils.getMonthEnd(new Date()));
					}
				}else{
					if(type == 1){
						Date weekStart = DateUtils.getWeekMonday(rapidDate);
						Date weekEnd =  DateUtils.getWeekSunday(rapidDate);
						if(DateUtils.normalizeDate(weekEnd, DateUtils.dateFormat).getTime() > DateUtils.normalizeDate(new Date(), DateUtils.dateFormat).getTime()){
							weekEnd = new Date();
						}
						dateButton.setText(new StringBuilder(DateUtils.formatDate(weekStart, dateFormat)).append("-").append(DateUtils.formatDate(weekEnd, dateFormat)).toString());;
					}else{
						dateButton.setText(DateUtils.formatDate(rapidDate, DateUtils.monthFormat));
					}
				}
			}break;
		}
	
	}
	
	/**
	 * Routes the back key through getBack so it gets the same animation, and returns true to
	 * consume the key; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:{
				getBack(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
