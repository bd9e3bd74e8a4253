/*
 * Shows the user's bookings in a swipe-menu list with a latest tab, a history tab and three
 * service phone numbers. onCreate and the tab clicks call requestBespeakList, and a swipe-menu
 * delete calls deleteBespeak. Each posts JSON with an HttpPostTask whose result code, 1 for a list
 * and 2 for a delete, tells onResult whether to pass the reply to loadBespeaks or
 * handleDeleteResult. bespeakList is the shared state: a load refills it and a delete removes one
 * entry by index. Back leaves for MaintainActivity and bespeak leaves for BespeakAddActivity, both
 * finishing this screen.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.data.model.Bespeak;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约页面
 */
public class BespeakActivity extends Activity implements ResultCallback {

	private TextView latestTextView;
	private TextView historyTextView;
	private View latestView;
	private View historyView;
	private TextView salePhoneView;
	private TextView maintainPhoneView;
	private TextView rescuePhoneView;

	private BespeakAdapter adapter;
	private SwipeMenuListView swipeListView;
	private SwipeMenuCreator menuCreator;

	/**
	 * Rows shown by the list; loadBespeaks empties and refills it, and handleDeleteResult removes
	 * one entry by index.
	 */
	List<Bespeak> bespeakList = new ArrayList<Bespeak>();

	/**
	 * Attaches the swipe-menu creator and its item-click listener to the list, both built with
	 * this activity.
	 */
	private void initSwipeMenu() {
		menuCreator = new BespeakMenuCreator(this);
		swipeListView.setMenuCreator(menuCreator);
		swipeListView.setOnMenuItemClickListener(new SwipeItemClickListener(this));
	}

	/**
	 * The list is cleared and any existing adapter refreshed before parsing, so old rows vanish
	 * even when the reply has no bespeak array. Every element needs id, addInTime, bespeakTime,
	 * status, content and remark, or a JSONException stops the loop with the list partly filled
	 * and no new adapter set.
	 */
	private void loadBespeaks(JSONObject json) throws JSONException {
		if (bespeakList != null) {
			bespeakList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (!json.isNull("bespeak")) {
			JSONArray array = json.getJSONArray("bespeak");
			for (int i = 0; i < array.length(); i++) {
				Bespeak bespeak = new Bespeak();
				bespeak.setId(array.getJSONObject(i).getLong("id"));
				bespeak.setAddInTime(array.getJSONObject(i).getString("addInTime"));
				bespeak.setBespeakTime(array.getJSONObject(i).getString("bespeakTime"));
				bespeak.setStatus(array.getJSONObject(i).getInt("status"));
				bespeak.setContent(array.getJSONObject(i).getString("content"));
				bespeak.setRemark(array.getJSONObject(i).getString("remark"));
				bespeakList.add(bespeak);
			}
			// A fresh adapter is created and attached after each successful load.
			adapter = new BespeakAdapter(BespeakActivity.this);
			swipeListView.setAdapter(adapter);
		} else {
			CustomToast.showToast(this, "暂无数据!");
		}
	}

	private void findViews() {
		swipeListView = (SwipeMenuListView) findViewById(R.id.bespeak_listview);
		latestTextView = (TextView) findViewById(R.id.latest_textview);
		latestView = findViewById(R.id.latest_view);
		historyTextView = (TextView) findViewById(R.id.history_textview);
		historyView = findViewById(R.id.history_view);
		salePhoneView = (TextView) findViewById(R.id.phone_view1);
		maintainPhoneView = (TextView) findViewById(R.id.phone_view2);
		rescuePhoneView = (TextView) findViewById(R.id.phone_view3);

		salePhoneView.setText("4S销售电话：" + VehicleConstants.saleTel);
		maintainPhoneView.setText("4S维保电话：" + VehicleConstants.repairTel);
		rescuePhoneView.setText("4S救援电话：" + VehicleConstants.rescueTel);
	}

	/**
	 * type is 1 for the latest tab and 0 for history; result code 1 makes onResult hand the reply
	 * to loadBespeaks.
	 */
	private void requestBespeakList(int type) {
		String url = getString(R.string.get_bespeak);
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestData = json.toString();
		HttpPostTask getTask = new HttpPostTask();
		getTask.setResultCode(1);
		getTask.setListener(this);
		LoadingDialogHelper.showLoading(this, "加载中...");
		getTask.execute(new String[] { url, requestData });
	}

	/**
	 * Only flag 1 counts as success. The row removed is the one at the reply's position key, which
	 * deleteBespeak put into the request.
	 */
	private void handleDeleteResult(JSONObject json) throws JSONException {
		int flag = json.getInt("flag");
		if (flag == 1) {
			int position = json.getInt("position");
			bespeakList.remove(position);
			adapter.notifyDataSetChanged();
			CustomToast.showToast(this, "删除成功！");
		} else {
			CustomToast.showToast(this, "删除失败，请稍后重试，或者联系客服获取帮助!");
		}
	}

	/**
	 * Converts density-independent pixels to pixels with the screen's metrics, truncating the
	 * fraction: 10 dp at density 1.5 gives 15.
	 */
	final int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 删除预约
	 */
	protected void deleteBespeak(int position) {
		String url = getString(R.string.delete_bespeak);
		JSONObject json = new JSONObject();
		// The booking id comes from the adapter for that row; position is sent too so the reply
		// can name the row to drop.
		long bespeakId = adapter.getItemId(position);
		try {
			json.put("bespeak", bespeakId);
			json.put("position", position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestData = json.toString();
		HttpPostTask deleteTask = new HttpPostTask();
		deleteTask.setResultCode(2);
		deleteTask.setListener(this);
		LoadingDialogHelper.showLoading(this, "删除中...");
		deleteTask.execute(new String[] { url, requestData });
	}

	@Override
	public void onResult(HttpPostTask httpPostTask) {
		// Dismissed first so the dialog closes on every path, including an empty result, which
		// then does nothing more.
		LoadingDialogHelper.dismissLoading();
		int resultCode = httpPostTask.getResultCode();
		String result = httpPostTask.getResult();
		if (!StringUtils.isEmpty(result)) {
			if (StringUtils.isErrorCode(result)) {
				CustomToast.showToast(this, "请求超时！请稍后重试！");
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// A disconnect key, then a service_expirate key, take priority over the result
					// code; parse errors are only printed.
					if (!json.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(this);
					} else if (!json.isNull("service_expirate")) {
						CustomToast.showToast(this, "服务过期了！");
					} else {
						switch (resultCode) {
						case 1:
							loadBespeaks(json);
							break;
						case 2:
							handleDeleteResult(json);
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

	public void bespeak(View view) {
		startActivity(new Intent(this, BespeakAddActivity.class));
		this.finish();
	}

	public void getBack(View view) {
		startActivity(new Intent(this, MaintainActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		this.finish();
	}

	/**
	 * Acts only when history is not already shown, so repeated clicks send no new request.
	 */
	public void historyClick(View view) {
		if (historyView.getVisibility() != View.VISIBLE) {
			latestView.setVisibility(View.GONE);
			historyView.setVisibility(View.VISIBLE);
			latestTextView.setTextColor(getResources().getColor(R.color.half_transparent));
			historyTextView.setTextColor(Color.WHITE);
			requestBespeakList(0);
		}
	}

	public void latestClick(View view) {
		if (latestView.getVisibility() != View.VISIBLE) {
			latestView.setVisibility(View.VISIBLE);
			historyView.setVisibility(View.GONE);
			latestTextView.setTextColor(getResources().getColor(R.color.white));
			historyTextView.setTextColor(getResources().getColor(R.color.half_transparent));
			requestBespeakList(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bespeak_activity);
		findViews();
		requestBespeakList(1);
		initSwipeMenu();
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
}
