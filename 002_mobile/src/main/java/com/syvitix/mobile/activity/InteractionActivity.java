/*
 * Fetches the team's activity list from the server each time the screen becomes visible and shows
 * it in a ListView. onStart calls queryActivities, which posts an empty JSON body through
 * HttpPostTask with this activity as listener, so the reply arrives later in onResult. onResult
 * turns the "garrageActivities" array into row maps with loadActivities, wraps them with
 * buildAdapter, binds the list and adds up the row heights. The back key and the back button both
 * return to MaintainActivity.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.adapter.Base64ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionActivity extends Activity implements ResultCallback{
	/**
	 * Rows as HashMaps keyed IMAGE, TITLE, CONTENT and STARTDATE, replaced by a new list on every
	 * loadActivities call.
	 */
	private ArrayList activityItems;
	private SimpleAdapter adapter;
	private ListView activitiesList;
	/**
	 * Running sum of row heights; onResult adds to it each time a reply is shown.
	 */
	private int totalHeight;

	/**
	 * If a row lacks "title", "content" or "startDate", the JSONException ends the loop and
	 * activityItems keeps only the rows parsed before it.
	 */
	private void loadActivities(JSONArray activitiesArray) {
		try {
			activityItems = new ArrayList();
			for (int i = 0; i < activitiesArray.length(); i++) {
				JSONObject activityObj = activitiesArray.getJSONObject(i);
				String title = activityObj.getString("title");
				String content = activityObj.getString("content");
				String startDate = activityObj.getString("startDate");

				HashMap item = new HashMap();
				// isNull is true for an absent key and for JSON null, so both cases get the
				// drawable resource id (an Integer); otherwise IMAGE holds the server's string,
				// and the adapter receives both types.
				if(activityObj.isNull("ativitiesPic")){//判断图片字段是否为空
					item.put("IMAGE", R.drawable.shopservice_activities);
				}else{
					String image = activityObj.getString("ativitiesPic");
					item.put("IMAGE", image);
				}
				item.put("TITLE", title);
				item.put("CONTENT", content);
				item.put("STARTDATE", startDate);				
                activityItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void buildAdapter() {
		// scrFields and toFields are parallel: map key i is bound to view id i, so both arrays
		// must keep the same order.
		String[] scrFields = new String[] { "IMAGE", "TITLE", "CONTENT",
				"STARTDATE" };
		int[] toFields = new int[] { R.id.activityItemImage,
				R.id.activityTitleTextView, R.id.activityContentTextView,
				R.id.activityDateTextView };
		adapter = new Base64ImageAdapter(this, activityItems,
				R.layout.shopservice_activities_listitem, scrFields, toFields);
	}

	public void queryActivities() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "网络连接失败！");
		} else {
			String url = getString(R.string.team_interaction);
			String jsonParams = "{}";
			HttpPostTask task = new HttpPostTask();
			task.setListener(this);
			// The request runs asynchronously; the loading dialog shown next is dismissed first
			// thing in onResult.
			task.execute(new String[]{url, jsonParams});
			LoadingDialogHelper.showLoading(InteractionActivity.this,"正在查询...");
		}
	}

	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		String actionResult = task.getResult();
		// The list view is looked up here, not in onCreate.
		activitiesList = (ListView) findViewById(R.id.activitiesList);
		try {
			if (!StringUtils.isEmpty(actionResult)) {
				JSONObject obj = new JSONObject(actionResult);
				// A disconnect marker is checked before the expiry marker, so it takes precedence.
				// An empty reply changes nothing and shows no message.
				if (!obj.isNull("disconnect")) {
    				DisconnectHandler.handleDisconnect(this);
    			} else {
    				if (!obj.isNull("service_expirate")) {
    					CustomToast.showToast(this, "服务已过期！");
    					return;
    				} else {
    					// A missing array key throws JSONException, which shows the "数据异常！" toast.
    					JSONArray activitiesArray = obj
    							.getJSONArray("garrageActivities");
    					loadActivities(activitiesArray);
    				    buildAdapter();
    					activitiesList.setAdapter(adapter);
    					//累计各列表项的高度
    					int count = adapter.getCount();
    					for(int i=0;i<count;i++){
    						// A null convertView makes the adapter build a fresh row each time;
    						// measure(0, 0) measures with UNSPECIFIED specs in both dimensions.
    						View itemView = adapter.getView(i, null, activitiesList);
    						itemView.measure(0, 0);
    						// Example: three rows of 120 px with a 2 px divider add 3 × (120 + 2 +
    						// 40) = 486.
    						totalHeight+=itemView.getMeasuredHeight()+activitiesList.getDividerHeight()+40;
    					}
    				}
    			}
			}
		} catch (JSONException e) {
			CustomToast.showToast(this, "数据异常！");
		}
	}

	/** 返回前一个页面 */
	public void getBack(View v) {
		Intent i = new Intent();
		i.setClass(InteractionActivity.this, MaintainActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interaction_layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not also run after
		// this activity has already finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(InteractionActivity.this, MaintainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Running the query in onStart repeats it each time the screen returns to view, not just
		// on creation.
		queryActivities();
	}
}
