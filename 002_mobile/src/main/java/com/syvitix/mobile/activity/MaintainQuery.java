/*
 * Lets the user choose a date range, posts it to the server, lists the maintenance records that
 * come back, and can then fetch and show the detail of one record. Three tabs choose the range.
 * The first uses two date buttons that start at five months ago and today. The second runs from
 * January 1 of this year to today. The third runs from a fixed early date to today. queryRecords
 * and requestHistoryDetail each start an HttpPostTask tagged with code 1 or 2, and onResult uses
 * that code to send the reply to showRecordList, which fills the date list, or to
 * showHistoryDetail, which fills the record list.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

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
 * The activity is its own click listener, HTTP result listener and date-picker callback, so the
 * requests it starts and the pickers it opens report back to this instance.
 */
public class MaintainQuery extends Activity implements View.OnClickListener,ResultCallback,DatePickerCallback{	
	/**
	 * Whichever of these three markers is visible records the selected tab; item_checkout reads
	 * that visibility to decide which range to query.
	 */
	private ImageView checkItem1;
	private ImageView checkItem2;
	private ImageView checkItem3;
	private Button titleButton1;
	private Button titleButton2;
	private Button titleButton3;
	/**
	 * The text of these two buttons is the only store of the custom range, kept in
	 * DateUtils.dateFormat, and item_checkout parses it back.
	 */
	private Button startDateButton;
	private Button endDateButton;
	/**
	 * This pair is shown in place of the custom pair on the second and third tabs.
	 */
	private Button startDateButton2;
	private Button endDateButton1;
	private Button checkoutButton;
	private ListView recordList;
	MultiDirectionSlidingDrawer slidingDrawer;
	/**
	 * Today's date in DateUtils.dateFormat, set once in onCreate and used as the end of the
	 * year-to-date and all-time ranges.
	 */
	private String today;
	 String historyTime,historyId,historyMileage;
	QueryResultAdapter recordAdapter;
	private ListView dateList;
	private String startDate;
	private String endDate;
	/**
	 * These three are parallel lists, so index i in each refers to the same record; showRecordList
	 * replaces all three together before handing them to QueryResultAdapter.
	 */
	private List dateLabels;
	private List ids;
	private List obdMileages;
	private HistoryAdapter historyAdapter;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The three tab buttons only swap marker visibility, date-button visibility and title
		// colors; the date buttons open a picker, and item_checkout sends the query.
		switch(v.getId()){
		case R.id.item_title_1:
			checkItem1.setVisibility(View.VISIBLE);
			checkItem2.setVisibility(View.INVISIBLE);
			checkItem3.setVisibility(View.INVISIBLE);
			startDateButton.setVisibility(View.VISIBLE);
			endDateButton.setVisibility(View.VISIBLE);
			startDateButton2.setVisibility(View.GONE);
			endDateButton1.setVisibility(View.GONE);
			titleButton1.setTextColor(getResources().getColor(R.color.white));
			titleButton2.setTextColor(getResources().getColor(R.color.gray));
			titleButton3.setTextColor(getResources().getColor(R.color.gray));
			
			break;
		case R.id.item_title_2:
			checkItem1.setVisibility(View.INVISIBLE);
			checkItem2.setVisibility(View.VISIBLE);
			checkItem3.setVisibility(View.INVISIBLE);
			startDateButton.setVisibility(View.GONE);
			endDateButton.setVisibility(View.GONE);
			startDateButton2.setVisibility(View.VISIBLE);
			endDateButton1.setVisibility(View.VISIBLE);
			titleButton1.setTextColor(getResources().getColor(R.color.gray));
			titleButton2.setTextColor(getResources().getColor(R.color.white));
			titleButton3.setTextColor(getResources().getColor(R.color.gray));
			break;
		// The second and third tabs show the same date buttons and differ only in which marker is
		// visible, which is what item_checkout checks.
		case R.id.item_title_3:
			checkItem1.setVisibility(View.INVISIBLE);
			checkItem2.setVisibility(View.INVISIBLE);
			checkItem3.setVisibility(View.VISIBLE);
			startDateButton.setVisibility(View.GONE);
			endDateButton.setVisibility(View.GONE);
			startDateButton2.setVisibility(View.VISIBLE);
			endDateButton1.setVisibility(View.VISIBLE);
			titleButton1.setTextColor(getResources().getColor(R.color.gray));
			titleButton2.setTextColor(getResources().getColor(R.color.gray));
			titleButton3.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.startdate:
			// The tag set here comes back on the picker's view in onDateSet2, where 1 writes the
			// start button and 2 the end button; both pickers open on the current date, not on the
			// date already shown.
			DatePickerController dpController = new DatePickerController(this,new Date(),this);
			dpController.setPickerTag(1);
			break;
		case R.id.enddate:
			DatePickerController dpController2 = new DatePickerController(this,new Date(),this);
			dpController2.setPickerTag(2);
			break;
		case R.id.item_checkout:
			// The checks run in order, so the third branch covers any state where neither of the
			// first two markers is visible.
			if(checkItem1.getVisibility()==View.VISIBLE){
				startDate = startDateButton.getText().toString();
				endDate = endDateButton.getText().toString();
				// An empty button text stops the query with a toast and sends no request.
				if(StringUtils.isEmpty(startDate) || StringUtils.isEmpty(endDate)){
					CustomToast.showToast(this, "请先选择日期");
				}else{
					// Both texts are parsed back with the format that wrote them, and a start
					// later than the end is refused before any request is made.
					Date sdfStart = DateUtils.parseDate(startDate,DateUtils.dateFormat);
					Date sdfEnd = DateUtils.parseDate(endDate,DateUtils.dateFormat);
					if(DateUtils.isAfter(sdfStart, sdfEnd)){
						CustomToast.showToast(this, "开始日期不可晚于截止日期，请重新选择！");
					}else{
						queryRecords(startDate,endDate);
					}
				}
			}else if(checkItem2.getVisibility()==View.VISIBLE){
				// 本年度：从今年1月1日到今天
				int thisYear = Calendar.getInstance().get(Calendar.YEAR);
				// The start is built as text from the current year and the -01-01 suffix, in the
				// same year-month-day form as today.
				queryRecords(thisYear+"-01-01",today);
			}else{
				// All-time range: a fixed early start through today.
				queryRecords("1900-01-01", today);
			}
			break;
		default:
			break;
		}
		
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title bar has to happen before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintain_query);
		Date date = new Date();
		checkItem1 = (ImageView) findViewById(R.id.check_item_1);
		checkItem2 = (ImageView) findViewById(R.id.check_item_2);
		checkItem3 = (ImageView) findViewById(R.id.check_item_3);
		titleButton1 = (Button) findViewById(R.id.item_title_1);
		titleButton2 = (Button) findViewById(R.id.item_title_2);
		titleButton3 = (Button) findViewById(R.id.item_title_3);
		startDateButton = (Button) findViewById(R.id.startdate);
		endDateButton = (Button) findViewById(R.id.enddate);
		startDateButton2 = (Button) findViewById(R.id.startdate2);
		endDateButton1 = (Button) findViewById(R.id.enddate1);
		checkoutButton = (Button) findViewById(R.id.item_checkout);
		slidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.maintainRecordSlider);
		recordList = (ListView) findViewById(R.id.maintain_record_data);
		
		dateList = (ListView) findViewById(R.id.maintain_item_date_list);
		// Clicks on the date list go to QueryItemClickListener, which is given this activity.
		dateList.setOnItemClickListener(new QueryItemClickListener(this));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Today and the default start are both formatted with DateUtils.dateFormat, so
		// item_checkout can parse the button texts back unchanged.
		today = DateUtils.dateFormat.format(date);
		// 默认查询范围：五个月前到今天
		calendar.add(Calendar.MONTH, -5);
		Date date5MonthsBefore = calendar.getTime();
		startDateButton.setText(DateUtils.dateFormat.format(date5MonthsBefore));
		endDateButton.setText(today);
		titleButton3.setOnClickListener(this);
		titleButton1.setOnClickListener(this);
		titleButton2.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		startDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		
	}

	@Override
	public void onDateSet2(DatePicker view,int year, int month, int day) {
		Date date = new Date();
		// The tag is parsed as an integer, so the view must carry the numeric tag set in onClick;
		// a tag other than 1 or 2 changes neither button.
		int tag = Integer.parseInt(view.getTag().toString());
		// DatePicker reports months counting from 0, and that value is passed unchanged to
		// buildDateString.
		String sDate =  DateUtils.buildDateString(year, month, day);
		Date dateSelect = DateUtils.parseDate(sDate, DateUtils.dateFormat);
		// The chosen date is compared with the current moment; a later day only shows a toast and
		// leaves both buttons as they were.
		if(DateUtils.isAfter(dateSelect, date)){
			CustomToast.showToast(this, "所选日期不可晚于今天！");
		}else{
			if(tag==1){
				startDateButton.setText(sDate);
			}else if(tag==2){
				endDateButton.setText(sDate);
			}
		}
	}

	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		String data = task.getResult();
		int requestCode = task.getResultCode();
		// An empty reply is dropped without a message; an error code gets a toast.
		if(StringUtils.isEmpty(data))return;
		if(StringUtils.isErrorCode(data)){
			CustomToast.showToast(this, "请求失败，请稍后再试！");
			return;
		}
		try {
			// The reply is parsed here only to check the disconnect and service_expirate flags,
			// and either one ends handling. A reply that is not a JSON object is dropped, and the
			// display methods parse the body again.
			JSONObject json = new JSONObject(data);
			if (!json.isNull("disconnect")) {
				DisconnectHandler.handleDisconnect(this);
				return;
			}
			if (!json.isNull("service_expirate")) {
				CustomToast.showToast(this, "服务已过期！");
				return;
			}
		} catch (JSONException e) {
			return;
		}
		// 1: 保养记录列表，2: 保养明细
		switch(requestCode){
		// The codes come from setResultCode in queryRecords and requestHistoryDetail; any other
		// code matches no case and is ignored.
		case 1:
			showRecordList(data);
			break;
		case 2:
			showHistoryDetail(data);
			break;
		}
	}
	/**
	 * Flattens the detail reply into display lines in order: heading, mileage label, mileage with
	 * unit, items label, one line per maintainItemName, remarks label and remark text. That makes
	 * six fixed lines plus one per item, so two items give 8 lines.
	 */
	public void showHistoryDetail(String jsonData){
		List<String> historyData = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			
			// Only itemName is checked for presence. It is a string holding a JSON array that is
			// parsed again below. A missing mileAge or remarkContent throws and is logged, and
			// recordList keeps its old adapter.
			if(!jsonObject.isNull("itemName")){
			String itemName = jsonObject.getString("itemName");
			String mileAge = jsonObject.getString("mileAge");
			String remarkContent = jsonObject.getString("remarkContent");
			
			historyData.add("保养明细");
			historyData.add("保养里程:");
			historyData.add(mileAge+" 公里");
			historyData.add("保养项目:");
			JSONArray itemNameJsonArray = new JSONArray(itemName);
			for(int i=0;i<itemNameJsonArray.length();i++){
				String item = itemNameJsonArray.getJSONObject(i).getString("maintainItemName");
				historyData.add(item);
			}
			historyData.add("备注:");
			historyData.add(remarkContent);
			historyAdapter = new HistoryAdapter(this, historyData);
			// The detail lines replace recordList's adapter; the date list is not touched.
			recordList.setAdapter(historyAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts startTime and endTime as JSON to maintain_query_url on an HttpPostTask, and the reply
	 * comes back to onResult with code 1. With no network it shows a toast and returns before the
	 * loading dialog is shown.
	 */
	public void queryRecords(String startDate,String endDate){
		if(!NetworkUtils.isNetworkConnected(this)){
			CustomToast.showToast(this, "网络连接失败！");
			return;
		}
		String url = this.getString(R.string.maintain_query_url);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("startTime", startDate);
			jsonObject.put("endTime", endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String postData = jsonObject.toString();
		LoadingDialogHelper.showLoading(this, "正在查询中，请稍后...");
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		task.setResultCode(1);
		task.execute(new String[]{url,postData});
	}
	/**
	 * Follows the same flow as queryRecords but posts historyId and mileAge to
	 * maintain_history_info with code 2, so onResult sends the reply to showHistoryDetail.
	 */
	public void requestHistoryDetail(String maintainTime,String historyId,String mileAge){
		if(!NetworkUtils.isNetworkConnected(this)){
			CustomToast.showToast(this, "网络连接失败！");
			return;
		}
		String url = this.getString(R.string.maintain_history_info);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("historyId", historyId);
			jsonObject.put("mileAge", mileAge);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String postData =jsonObject.toString();
		LoadingDialogHelper.showLoading(this, "正在获取数据...");
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		task.setResultCode(2);
		task.execute(new String[]{url,postData});
		}
	/**
	 * Reads Data, a string holding a JSON array, and rebuilds the three parallel lists from each
	 * element's maintainTime, id and obdMileage. Each label is maintainTime with a box character
	 * in front. If Data is null, nothing changes.
	 */
	public void showRecordList(String jsonData){
		try {
			JSONObject maintainRecords = new JSONObject(jsonData);
			if(!maintainRecords.isNull("Data")){
				String records = maintainRecords.getString("Data");
				JSONArray recArray = new JSONArray(records);
				dateLabels = new ArrayList<>();
				ids = new ArrayList<>();
				obdMileages = new ArrayList<>();
				for(int i=0;i<recArray.length();i++){
					String maintainTime = "□"+recArray.getJSONObject(i).getString("maintainTime");
					dateLabels.add(maintainTime);
					// id and obdMileage come as strings. A non-numeric value throws
					// NumberFormatException, caught with the JSONException: the previous list stays.
					long id = Long.parseLong(recArray.getJSONObject(i).getString("id"));
					ids.add(id);
					double obdMileage = Double.parseDouble(recArray.getJSONObject(i).getString("obdMileage"));
					obdMileages.add(obdMileage);
				}
				recordAdapter = new QueryResultAdapter(this,dateLabels, ids,obdMileages);
				dateList.setAdapter(recordAdapter);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts MaintainActivity explicitly with a slide-right transition and finishes this screen.
	 * The View argument is not read, which lets onKeyDown pass null.
	 */
	public void getBack(View v){
		Intent intent = new Intent();
		intent.setClass(this, MaintainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through getBack; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			getBack(null);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
