/*
 * Shows the result of a traffic-violation lookup, which arrives as JSON, and lets the user
 * commission handling of the listed violations. onCreate binds the views and computes the theme
 * color. Each onStart rereads the Intent extra, parses it into a summary line, display rows and
 * plain Violation records, then rebuilds the adapter. The handle button opens a phone-number
 * dialog over those records. submitViolations posts them as JSON, and onResult reports the
 * server's answer as a toast. Back, by key or through getBack, returns to ViolationQuery and
 * finishes this screen.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.data.model.Violation;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章查询结果
 */
public class ViolationResultActivity extends Activity implements View.OnClickListener,ResultCallback {
	
	private ListView violationListView;
	private TextView numberPlateView;
	private TextView totalView;
	private Button handleButton;
	private String resultJson;
	private String themeColor;
	/**
	 * Holds one map per violation, with HTML strings under the keys eachResult, time, area and
	 * remark. It is created fresh in onStart before parsing.
	 */
	private List resultList;

	
	private ViolationListAdapter adapter;
	
	
	//违章记录列表
	List violationItems = new ArrayList();
	
	
	List historyList = new ArrayList();
	public String area;
	public String eachResult;
	public String time;
	public String remark;
	String phoneNum;
	
	

	
	/**初始化界面*/
	private void initViews() {
		violationListView = (ListView) findViewById(R.id.violation_result_listview);
		numberPlateView = (TextView) findViewById(R.id.numberPlate_result_tv);
		totalView = (TextView) findViewById(R.id.showtotal);
		handleButton = (Button) findViewById(R.id.handle_violation_btn);
		// The plate text comes from the shared static VehicleConstants.numberPlate, which is also
		// sent with the submission.
		numberPlateView.setText(VehicleConstants.numberPlate);
		handleButton.setOnClickListener(this);
		
	}
	
	/*
	 * 解析json数据
	 */
	protected void parseViolationJson() {
		// Clearing first keeps the lists from doubling when onStart runs again. resultList must
		// already exist, which onStart ensures.
		resultList.clear();
		violationItems.clear();
		historyList.clear();
		try {
			JSONObject json = new JSONObject(resultJson);
			String score = json.getString("total_score");
			StringBuilder sb = new StringBuilder();
			// The summary reads as count violations, points and fine in yuan, with the three
			// numbers in red, rendered through Html.fromHtml.
			sb.append("有").append("<font color='red'>").append(json.getString("count")).append("</font>").append("次违章，");
			sb.append("计").append("<font color='red'>").append(score).append("</font>").append("分，");
			sb.append("罚款").append("<font color='red'>").append(json.getString("total_money")).append("</font>").append("元");
			totalView.setText(Html.fromHtml(sb.toString()));
			JSONArray historys = json.getJSONArray("historys");
			 for (int i = 0; i < historys.length(); i++) {
				 JSONObject jsonObj = historys.getJSONObject(i);
	    	     Map listMap = new HashMap();
	    	     
	    	     sb  = new StringBuilder();
	    	     // Plain-text form of the row. For example, fen "3" and money "200" give
	    	     // "计3分，罚款200元", which is kept in the Violation sent with a submission.
	    	     String eachResult = sb.append("计").
	    	    		 append(jsonObj.getString("fen")).
	    	    		 append("分，").
	    	    		 append("罚款").
	    	    		 append(jsonObj.getString("money")).
	    	    		 append("元").
	    	    		 toString();
	    	    
	    	     String violationtime = new StringBuilder().append("时间：").append(jsonObj.getString("occur_date")).toString();
	    	     String violationArea = new StringBuilder().append("地点：").append(jsonObj.getString("occur_area")).toString();
	    	     String remark        = new StringBuilder().append("描述：").append(jsonObj.getString("info")).toString();
	    	     
	    	     //用于提交委托的违章记录
	    	     Violation violation = new Violation(eachResult,violationtime,violationArea,remark);
	    	     violationItems.add(violation);	     
	    	  
    	    	 sb = new StringBuilder();
	    	     // Display form of the same data, with the 1-based index and both numbers in the
	    	     // theme color, so the first row begins with "1、".
	    	     eachResult = sb.append("<font color='").
	    	    		 	   append(themeColor).
	    	    		 	   append("'>").
		    	    		   append(i + 1).
		    	    		   append("、</font>").
	    	    		   append("计").
		    	    	  	   append("<font color='").
		    	    	  	   append(themeColor).
		    	    	  	   append("'>").
							   append(jsonObj.getString("fen")).
							   append("</font>").
							   append("分，").
							   append("罚款<font color='").
							   append(themeColor).
							   append("'>").
							   append(jsonObj.getString("money")).
							   append("</font>").
							   append("元").
							   toString();
	    	     
	    	     // Labels are shown in light gray and values in darker gray, as HTML for the list
	    	     // adapter.
	    	     violationtime ="<font color='#999999'>时间：</font><font color='#555555'>" + jsonObj.getString("occur_date") + "</font>";
	    	     violationArea ="<font color='#999999'>地点：</font><font color='#555555'>" + jsonObj.getString("occur_area") + "</font>";
	    	     remark        ="<font color='#999999'>描述：</font><font color='#555555'>" + jsonObj.getString("info") + "</font>";
	    	     
	    	     listMap.put("eachResult", eachResult);
	    	     listMap.put("time", violationtime);
	    	     listMap.put("area", violationArea);
	    	     listMap.put("remark", remark);
	    	     
	    	     resultList.add(listMap);
			}
		} catch (JSONException e) {
			CustomToast.showToast(this, "数据解析出错！");
		}
		
	}
	
	
	/**
	 * 委托提交结果回调
	 */
	@Override
	public void onResult(HttpPostTask task) {
		// The loading dialog opened by submitViolations is closed first, whatever the outcome. An
		// empty result then shows nothing.
		LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		if(!StringUtils.isEmpty(result)){
			if (StringUtils.isErrorCode(result)) {
				CustomToast.showToast(this, "请求失败，请检查您的网络是否可用！");
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// A non-null disconnect entry takes precedence over the flag and is handed to
					// DisconnectHandler.
					if(!json.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(this);
					}else {
						String status = json.getString("flag");
						// Only flag "0" counts as success. Any other value shows the failure
						// message, and so does a missing flag, through the catch below.
						String infoString = "0".equals(status) ? "委托提交成功，稍后我司客服人员会联系您！" : "委托提交失败，请重试！";
						CustomToast.showToast(this, infoString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(this, "委托提交失败，请重试！");
				}
			}
		}				
	}


	/**
	 * 服务器请求
	 * @param violations
	 */
	public void submitViolations(String phoneNum, List violations) {
		// Without a connection nothing is sent and no loading dialog is shown.
		if (NetworkUtils.isNetworkConnected(this)) {
			LoadingDialogHelper.showLoading(this, "正在进行委托...");
			String url = getResources().getString(R.string.sendViolationResult);
			Gson gson = new Gson();
			try {
				// The request body is a JSON object with violationResult (the Violation list as
				// Gson serializes it), tel, isTdxClient and numberPlate.
				Map args = new HashMap();
				args.put("violationResult", violations);
				args.put("tel", phoneNum);
				args.put("isTdxClient", 1);
				args.put("numberPlate", VehicleConstants.numberPlate);
				String param = gson.toJson(args);
				HttpPostTask postTask = new HttpPostTask();
				postTask.setListener(this);
				postTask.execute(url,param);
			} catch (Exception e) {
				// Any failure while building or starting the request closes the loading dialog
				// opened above.
				CustomToast.showToast(this, "委托提交失败，请重试！");
				LoadingDialogHelper.dismissLoading();
			}
		} else {
			CustomToast.showToast(this, "网络连接断开");
		}
	}
	
		
	/**弹出输入车主联系电话Dialog*/
	@SuppressLint("InflateParams")
	protected void showPhoneDialog(List violations) {
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.diolag_edittext_view, null);
		final EditText numberEdit = (EditText) dialogView.findViewById(R.id.numbertext);
		
		CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(this);
		Dialog dialog = dialogBuilder.setTitle("请输入您的联系电话")
			  .setCustomView(dialogView)
			  .setNegativeButton("取消", new ViolationDismissDialogListener(this))
			  .setPositiveButton("提交", new PhoneConfirmListener(this,numberEdit,violations))
			  .build();
		dialog.show();
		
	}
	
	/**
	 * 返回违章查询界面
	 */
	public void getBack(View v) {
		// Same navigation as the back key in onKeyDown: opens ViolationQuery with a slide-back
		// animation and finishes this screen.
		startActivity(new Intent(this,ViolationQuery.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		ViolationResultActivity.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handle_violation_btn:
			// Hands over violationItems, the plain-text Violation records, not the HTML display
			// rows.
			showPhoneDialog(violationItems);
			break;
	
		default:
			break;
		}
	}
	
	/**列表加载完毕之后的设置显示效果*/
	private void initAdapter() {
		String[] from = new String[]{"eachResult","time","area","remark"};
		int[] to = new int[]{
			R.id.eachresult_tv,R.id.time_tv,
			R.id.area_tv,R.id.remark_tv,
		};
		// Each key in from fills the TextView at the same index in to; for example, time goes to
		// time_tv.
		adapter = new ViolationListAdapter(this, this, resultList, R.layout.violation_listitem, from, to);
		violationListView.setAdapter(adapter);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_result_activity);
		// 转换为html可识别的十六进制颜色
		themeColor = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.main));		
		initViews();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Returning true consumes the back key, so the default handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this,ViolationQuery.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			ViolationResultActivity.this.finish();		
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 获取查询结果json
		Intent intent = getIntent();
		// The extra is reread on every start, so the list reflects the Intent the activity
		// currently holds.
		resultJson = intent.getStringExtra("violation.result");
		resultList = new ArrayList();
		parseViolationJson();
		initAdapter();
	}

}
