/*
 * Records a maintenance visit. onStart loads the current mileage and the list of maintenance
 * items, the user ticks items in a sliding drawer and sets date and mileage, and the save button
 * posts them. All three network calls share onResult and are told apart by the task's result code:
 * 1 loads items, 2 saves the record, and 3 applies the one-key recommendation by ticking the rows
 * whose text the server lists. The shared state is items plus selectedIds: each tick lives on its
 * MaintainItem, and its id is mirrored in selectedIds, which is what gets sent. The one-key
 * request needs items to be loaded first, and every reload clears the ticks.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.model.entity.MaintainItem;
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
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultCallback for all HTTP replies, DatePickerCallback for the picked date, and the
 * two click listeners for the one-key button and the list rows.
 */
public class MaintainAdd extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ResultCallback,
DatePickerCallback{
	
	private EditText mileageInput;
	private EditText remarkInput;
	private TextView dateText;
	private ListView itemsList;
	private TextView numOfItemsText;
	private MultiDirectionSlidingDrawer itemSlider;
	private Button onekeyButton;
	private MaintainListAdapter itemAdapter;
	/**
	 * Raw list of MaintainItem; it is null until the first item reply, and the one-key request,
	 * resetForm and row clicks depend on it being loaded.
	 */
	private List items;
	/**
	 * Ids of ticked items, kept free of duplicates by the contains check before each add; sent as
	 * idArray on save.
	 */
	private List selectedIds;
	/**
	 * Receives message 0 after each change to the selection.
	 */
	private Handler updateHandler;
	
	/**
	 * Runs before onCreate, so selectedIds and the handler exist before any callback can touch
	 * them.
	 */
	public MaintainAdd(){
		selectedIds = new ArrayList();
		updateHandler = new MaintainAddHandler(this);
		items = null;
	}
	
	private void initViews(){
		numOfItemsText = (TextView) findViewById(R.id.numOfmaintainItems);
		// Starts at a count of 0 to match the empty selectedIds.
		numOfItemsText.setText(Html.fromHtml("已勾选了<font color='red'>0</font>项保养项目"));
		mileageInput = (EditText) findViewById(R.id.maintain_mileage);
		remarkInput = (EditText) findViewById(R.id.remark_content);
		dateText = (TextView) findViewById(R.id.maintain_date);
		// The date defaults to today, so saving works without opening the picker.
		dateText.setText(DateUtils.formatDate(new Date(), DateUtils.dateFormat));
		itemsList = (ListView) findViewById(R.id.maintain_items_list);
		itemSlider = (MultiDirectionSlidingDrawer) findViewById(R.id.maintainItemSlider);
		onekeyButton = (Button) findViewById(R.id.onekeyMaintain);
		onekeyButton.setOnClickListener(this);
		itemsList.setOnItemClickListener(this);
	}
	
	private void requestItems(){
		if(!NetworkUtils.isNetworkConnected(MaintainAdd.this)){
			CustomToast.showToast(MaintainAdd.this, "网络连接失败！");
			return;
		}
		String url = getString(R.string.maintain_getMileAndMaintainItems);
		LoadingDialogHelper.showLoading(MaintainAdd.this, "正在获取数据...");
		HttpPostTask task = new HttpPostTask();
    	task.setListener(this);
		// Result code 1 routes the reply to the item-loading branch of onResult.
		task.setResultCode(1);
		task.execute(new String[]{url,"{}"});
	}
	
	private void requestOneKeyMaintain(){
		if(!NetworkUtils.isNetworkConnected(MaintainAdd.this)){
			CustomToast.showToast(MaintainAdd.this, "网络连接失败！");
			return;
		}
		// There is nothing to match against until the item list has loaded, so the request is
		// skipped without a message.
		if(items == null || items.size() == 0){
			return;
		}
		String url = getString(R.string.maintain_onekey_add_info);
		LoadingDialogHelper.showLoading(MaintainAdd.this, "正在获取数据...");
		HttpPostTask task = new HttpPostTask();
    	task.setListener(this);
		// Code 3 routes the reply to the recommendation branch.
		task.setResultCode(3);
		task.execute(new String[]{url,"{}"});
	}
	
	/**
	 * 更新UI上显示的勾选的项目数
	 */
	protected void updateSelectedCount(){
		// Rebuilt from selectedIds each time; for example, two ticked ids render the count 2 in
		// red inside the same sentence shown at startup.
		int num = selectedIds.size();
		String content = "已勾选了<font color='red'>"+num+"</font>项保养项目";
		numOfItemsText.setText(Html.fromHtml(content));
	}

	@Override
	public void onDateSet2(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePickerController passes monthOfYear one-based.
		String date = DateUtils.buildDateString(year, monthOfYear, dayOfMonth);
		dateText.setText(date);
	}

	@Override
	public void onResult(HttpPostTask task) {
		String result = task.getResult();
		int resultCode = task.getResultCode();
		// The result code is read before dismissal; the loading dialog closes for every reply, and
		// an empty result returns silently.
		LoadingDialogHelper.dismissLoading();
		if(StringUtils.isEmpty(result)){
			return;
		}
		if(StringUtils.isErrorCode(result)){
			CustomToast.showToast(MaintainAdd.this, "请求失败，请检查网络后重试!");
		}else{
			try {
				JSONObject json = new JSONObject(result);
				if(!json.isNull("disconnect")){
					DisconnectHandler.handleDisconnect(MaintainAdd.this);
					return;
				}
				if(!json.isNull("service_expirate")){
					CustomToast.showToast(MaintainAdd.this, "服务已过期！");
					return;
				}
				if(resultCode == 1){
					// getString throws when mileAge is absent, which ends in the data-error toast;
					// a JSON null comes back as the text "null", hence the extra check.
					String mileage = json.getString("mileAge");
					if(!StringUtils.isEmpty(mileage) && !"null".equals(mileage)){
						mileageInput.setText(mileage);
					}
					if(!json.isNull("data")){
						items = new ArrayList();
						// The new rows come unticked, so the ids ticked before are dropped with them.
						selectedIds.clear();
						updateSelectedCount();
						// data is read as a string and reparsed, so it must hold a JSON array;
						// each element needs value and text, or the whole load fails.
						JSONArray array = new JSONArray(json.getString("data"));
						for(int i=0;i<array.length();i++){
							MaintainItem item = new MaintainItem();
							JSONObject obj = array.getJSONObject(i);
							item.setChecked(false);
							item.setValue(obj.getString("value"));
							item.setText(obj.getString("text"));
							items.add(item);
						}
						// A fresh adapter over the new list replaces the old one, so row positions
						// line up with indexes in items.
						itemAdapter = new MaintainListAdapter(MaintainAdd.this, items);
						itemsList.setAdapter(itemAdapter);
					}
				}else if(resultCode == 2){
					// Any status of zero or more counts as saved; the two dialogs differ only in
					// their message and in the listener run on OK.
					int status = json.getInt("result");
					if(status >= 0){
						CommonDialogBuilder builder = new CommonDialogBuilder(MaintainAdd.this);
						builder.setTitle("系统提示").setMessage("保存成功！").setPositiveButton("OK", new MaintainConfirmListener(this))
						.build()
						.show();
					}else{
						CommonDialogBuilder builder = new CommonDialogBuilder(MaintainAdd.this);
						builder.setTitle("系统提示").setMessage("保存失败！").setPositiveButton("OK", new MaintainDismissListener(this))
						.build()
						.show();
					}
				}else if(resultCode == 3){
					// An empty lastMaintain means there is no recommendation, and the current
					// ticks are left untouched.
					String content = json.getString("lastMaintain");
					if(!StringUtils.isEmpty(content)){
						JSONArray array = new JSONArray(content);
						// Each row is rendered through the adapter to read its displayed text,
						// which is compared with every recommended string; this relies on row i
						// matching items.get(i). Ticks are set, not only added: with
						// recommendations ["Oil","Filter"] and rows Oil, Tyres, Filter, Oil and
						// Filter end ticked, while Tyres is unticked and its id removed even if
						// the user had ticked it.
						for(int i = 0; i < itemsList.getCount(); i++){
							RelativeLayout view = (RelativeLayout) itemsList.getAdapter().getView(i, null, null);
							TextView txt = (TextView) view.findViewById(R.id.item_data_info);
							String text = txt.getText().toString();
							MaintainItem item = (MaintainItem) items.get(i);
							String id = item.getId();
							boolean selected = false;
							for(int j = 0; j < array.length(); j++){
								String recommended = array.getString(j);
								if(text.equals(recommended)){
									selected = true;
									break;
								}
							}
							item.setChecked(selected);
							items.set(i, item);
							itemAdapter.notifyDataSetChanged();
							if(selected){
								if(!selectedIds.contains(id)){
									selectedIds.add(id);
								}
							}else{
								if(selectedIds.contains(id)){
									selectedIds.remove(id);
								}
							}
						}
						// The handler is signalled once, after the whole loop rather than per row.
						updateHandler.sendEmptyMessage(0);
					}else{
						CustomToast.showToast(MaintainAdd.this, "无推荐信息，请手动选择！");
					}
				}
			} catch (JSONException e) {
				// A missing key or malformed array in any branch lands here and shows the
				// data-error toast.
				e.printStackTrace();
				CustomToast.showToast(MaintainAdd.this, "数据异常！");
			}
		}
	}
	
	/**
	 * Needs items and itemAdapter to exist, which means a completed item load. Unlike initViews it
	 * blanks the date, so a following save is rejected until a date is picked.
	 */
	protected void resetForm(){
		mileageInput.setText("");
		dateText.setText("");
		remarkInput.setText("");
		selectedIds.clear();
		numOfItemsText.setText(Html.fromHtml("已勾选了<font color='red'>0</font>项保养项目"));
		for(int i = 0; i < items.size(); i++){
			MaintainItem item = (MaintainItem) items.get(i);
			item.setChecked(false);
			items.set(i, item);
		}
		itemAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 控制按钮： 返回
	 * @param view
	 */
	public void getBack(View view){
    	startActivity(new Intent(MaintainAdd.this,MaintainActivity.class));
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	finish();
    }
	
	/**
	 * 按钮响应事件：显示DatePicker
	 * @param view
	 */
	public void setMaintainDate(View view){
		// Constructing the controller is the whole call, starting from today; the picked date
		// returns through onDateSet2, which overwrites dateText.
		new DatePickerController(MaintainAdd.this, new Date(), MaintainAdd.this);
	}
	
	/** 
	 * 控制按钮： 保存
	 * @param view
	 */
	public void maintainAdd(View view){
		// Checks run in the order network, mileage, date. The remark may be empty and no ticked
		// item is required, so idArray can be an empty array.
		if(!NetworkUtils.isNetworkConnected(MaintainAdd.this)){
			CustomToast.showToast(MaintainAdd.this, "网络连接失败！");
			return;
		}
		String mileage = mileageInput.getText().toString();
		if(StringUtils.isEmpty(mileage)){
			CustomToast.showToast(MaintainAdd.this, "请输入保养里程！");
			return;
		}
		String date = dateText.getText().toString();
		if(StringUtils.isEmpty(date)){
			CustomToast.showToast(MaintainAdd.this, "请输入保养时间！");
			return;
		}
		String remark = remarkInput.getText().toString().trim();
		String url = getString(R.string.maintain_add_record);
		JSONObject object = new JSONObject();
		try {
			// For example, one ticked id "3" and typed mileage 12000 give idArray ["3"] and
			// mileAge "12000"; the mileage is sent as the string typed.
			object.put("idArray", new JSONArray(selectedIds));
			object.put("mileAge", mileage);
			object.put("maintainTime", date);
			object.put("remark_text", remark);
			String param = object.toString();
			LoadingDialogHelper.showLoading(MaintainAdd.this, "正在保存中...");
			HttpPostTask task = new HttpPostTask();
	    	task.setListener(this);
			// Code 2 routes the reply to the save branch of onResult.
			task.setResultCode(2);
			task.execute(new String[]{url,param});
		} catch (JSONException e) {
			CustomToast.showToast(MaintainAdd.this, "请求数据错误！");
			LoadingDialogHelper.dismissLoading();
		}
    }
	
	/**
	 * 显示或隐藏底部滑块
	 * @param view
	 */
	public void showMaintainItems(View view){
		if(!itemSlider.isOpened()){
			itemSlider.animateOpen();
		}else{
			itemSlider.animateClose();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_add);
        initViews();
    }
	
	@Override
	public void onClick(View clickedView) {
		int id = clickedView.getId();
		// Only the one-key button is registered with this listener, in initViews.
		if(id == R.id.onekeyMaintain){
			requestOneKeyMaintain();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
			// The toggle direction comes from the row's checkbox as currently displayed, not from
			// the item's stored flag. An unticked row becomes ticked and its id is added once; a
			// ticked row becomes unticked and its id is removed.
			CheckBox box = (CheckBox) view.findViewById(R.id.item_checkbox);
			MaintainItem item = (MaintainItem) items.get(position);
			itemAdapter.notifyDataSetChanged();
			if(!box.isChecked()){
				item.setChecked(true);
				String itemId = item.getId();
				if(!selectedIds.contains(itemId)){
					selectedIds.add(itemId);
				}
			}else{
				item.setChecked(false);
				String itemId = item.getId();
				if(selectedIds.contains(itemId)){
					selectedIds.remove(itemId);
				}
			}
			items.set(position, item);
			itemAdapter.notifyDataSetChanged();
			// The handler is signalled after every tap, whichever way it toggled.
			updateHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   // Runs on every start, so returning to the screen reloads the list and drops earlier ticks
	   // through the clear in the code-1 branch.
	   requestItems();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back opens a new MaintainActivity, the same as getBack.
		if(keyCode == KeyEvent.KEYCODE_BACK){
	    	startActivity(new Intent(MaintainAdd.this,MaintainActivity.class));
	    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    	finish();
			processed = true;
		}else
			processed = super.onKeyDown(keyCode, event);
		return processed;
	}
}
