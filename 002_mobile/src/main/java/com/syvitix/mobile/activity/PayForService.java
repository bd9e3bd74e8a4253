/*
 * Runs two network steps. First, requestPlans posts to the plan URL, and onResult fills the shared
 * plans list that the adapter displays. Second, submitPayment stores the chosen plan and starts
 * UnifiedOrderTask, whose result map arrives in onDataLoaded. buildUnifiedOrderXml reads
 * selectedPlan, so it only has data after submitPayment, and parseXml flattens the reply's child
 * elements into a map. Back, by button or key, returns to MainActivity.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.DataLoadCallback;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.common.model.ServicePlan;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务缴费：列出服务套餐，选中套餐后向微信下统一订单，成功则发起微信支付
 */
public class PayForService extends Activity implements ResultCallback, DataLoadCallback {
	/**
	 * The adapter keeps this same list, so onResult clears and refills it in place and then
	 * notifies, rather than replacing it.
	 */
	private List<ServicePlan> plans = new ArrayList<ServicePlan>();
	private ServicePlanAdapter adapter;
	private ServicePlan selectedPlan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_for_service);
		adapter = new ServicePlanAdapter(this, plans);
		((ListView) findViewById(R.id.service_plan_list)).setAdapter(adapter);
		requestPlans();
	}

	private void requestPlans() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "网络连接断开！");
			return;
		}
		LoadingDialogHelper.showLoading(this, "正在获取服务套餐...");
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		// The request body is an empty JSON object.
		task.execute(getString(R.string.service_plan_url), "{}");
	}

	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		// An empty result returns silently, with no toast.
		if (StringUtils.isEmpty(result)) {
			return;
		}
		if (StringUtils.isErrorCode(result)) {
			CustomToast.showToast(this, "请求失败，请稍后再试！");
			return;
		}
		try {
			JSONObject resultJson = new JSONObject(result);
			// Any non-null disconnect value hands control to DisconnectHandler and skips the plan
			// list.
			if (!resultJson.isNull("disconnect")) {
				DisconnectHandler.handleDisconnect(this);
				return;
			}
			JSONArray array = resultJson.getJSONArray("plans");
			// The list is cleared before parsing, so a JSONException on a later entry leaves it
			// partly filled, and the adapter is not notified.
			plans.clear();
			for (int i = 0; i < array.length(); i++) {
				ServicePlan plan = new ServicePlan();
				plan.setDetail(array.getJSONObject(i).getString("detail"));
				plan.setFee(array.getJSONObject(i).getString("fee"));
				plans.add(plan);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			CustomToast.showToast(this, "数据解析异常！");
		}
	}

	/**
	 * 为所选套餐下统一订单
	 */
	public void submitPayment(ServicePlan plan) {
		// Stored before the task runs, because buildUnifiedOrderXml reads it rather than taking a
		// parameter.
		selectedPlan = plan;
		UnifiedOrderTask task = new UnifiedOrderTask(this);
		task.setCallback(this);
		task.execute();
	}

	/**
	 * 所选套餐的统一下单请求，金额由元换算为分
	 */
	public String buildUnifiedOrderXml() {
		StringBuilder sb = new StringBuilder("<xml>");
		sb.append("<appid>YOUR_WECHAT_APP_ID</appid>");
		sb.append("<body><![CDATA[").append(selectedPlan.getDetail()).append("]]></body>");
		sb.append("<mch_id>YOUR_MCH_ID</mch_id>");
		// A random UUID with its four dashes removed gives a 32-character hex nonce.
		sb.append("<nonce_str>").append(UUID.randomUUID().toString().replace("-", "")).append("</nonce_str>");
		sb.append("<out_trade_no>").append(System.currentTimeMillis()).append("</out_trade_no>");
		sb.append("<spbill_create_ip>127.0.0.1</spbill_create_ip>");
		// Converts the fee from yuan to fen: "12.5" becomes 1250. intValue truncates, so "0.015"
		// becomes 1.
		sb.append("<total_fee>").append(new BigDecimal(selectedPlan.getFee()).movePointRight(2).intValue()).append("</total_fee>");
		sb.append("<trade_type>APP</trade_type>");
		sb.append("</xml>");
		return sb.toString();
	}

	/**
	 * 解析微信返回的xml，根元素下每个子元素为一项
	 */
	public Map parseXml(String xml) {
		Map<String, String> map = new HashMap<String, String>();
		if (xml == null) {
			return map;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Depth 2 means direct children of the root, so
				// <xml><return_code>SUCCESS</return_code></xml> gives {return_code=SUCCESS}; a
				// repeated element name keeps its last value.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the following next moves past it.
					map.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 统一下单结果：成功则发起微信支付，否则显示微信给出的错误信息
	 */
	@Override
	public void onDataLoaded(Map map) {
		// Both codes must be SUCCESS; a missing key reads as null and fails the check.
		if ("SUCCESS".equals(map.get("return_code")) && "SUCCESS".equals(map.get("result_code"))) {
			PayReq req = new PayReq();
			req.appId = (String) map.get("appid");
			req.partnerId = (String) map.get("mch_id");
			req.prepayId = (String) map.get("prepay_id");
			req.nonceStr = (String) map.get("nonce_str");
			// Converts milliseconds to whole seconds, e.g. 12345 ms gives "12".
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			req.packageValue = "Sign=WXPay";
			TdcmApp.getInstance().getWxApi().sendReq(req);
		} else if (map.get("err_code_des") != null) {
			CustomToast.showToast(this, (String) map.get("err_code_des"));
		} else if (map.get("return_msg") != null) {
			CustomToast.showToast(this, (String) map.get("return_msg"));
		} else {
			CustomToast.showToast(this, "获取预支付订单失败，请稍后重试！");
		}
	}

	public void getBack(View view) {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
