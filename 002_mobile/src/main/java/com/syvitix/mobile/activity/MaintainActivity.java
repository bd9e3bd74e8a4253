/*
 * Shows a vehicle's maintenance status. Each time the screen starts it posts an empty JSON body to
 * the maintain_plan URL. HttpPostTask calls back into onResult, which closes the loading dialog
 * and parses the reply into a MaintainInfo. showMaintainInfo then draws that as three digit images
 * plus mileage and last-service texts. Two badge icons mirror the "reaction" and "bespeak"
 * counters in AppPrefs.PrefsHolder, and the buttons that open the matching screens reset those
 * counters first. A broadcast receiver lives from onCreate to onDestroy, and every navigation away
 * finishes this activity.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.common.model.MaintainInfo;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainActivity extends Activity implements ResultCallback {
    
    /**
     * The three image buttons show the remaining-days value one digit each, leftmost digit in
     * remainButton0, as drawable backgrounds rather than text.
     */
    private ImageButton remainButton0;
    private ImageButton remainButton1;
    private ImageButton remainButton2;
    private TextView mileRemainText;
    private TextView lastTimeText;
    private TextView lastMileText;
    private TextView timeRemainText;
    private TextView mileLeaveText;
    private MaintainReceiver maintainReceiver;
    /**
     * True only between onResume and onPause; being public and static, it can be read without a
     * reference to this activity.
     */
    public static boolean isForeground = false;
    ImageView messageIcon;
    ImageView bespeakIcon;
    
    private void initViews() {
        remainButton0 = (ImageButton) findViewById(R.id.timeRemainImg0);
        remainButton1 = (ImageButton) findViewById(R.id.timeRemainImg1);
        remainButton2 = (ImageButton) findViewById(R.id.timeRemainImg2);
        mileRemainText = (TextView) findViewById(R.id.mileRemainText);
        timeRemainText = (TextView) findViewById(R.id.timeRemainText);
        lastMileText = (TextView) findViewById(R.id.lastMileText);
        lastTimeText = (TextView) findViewById(R.id.lastTimeText);
		mileLeaveText = (TextView) findViewById(R.id.mileLeaveText);
		// 提醒图标
		messageIcon = (ImageView) findViewById(R.id.message);
		bespeakIcon = (ImageView) findViewById(R.id.bespeak_message); 
		// The badges are set once per onCreate from the stored counters: a counter above zero
		// shows its icon, while zero or a missing key (default 0) hides it.
		SharedPreferences prefs = AppPrefs.PrefsHolder;
		int reaction = prefs.getInt("reaction", 0);
		if (reaction > 0)
			messageIcon.setVisibility(View.VISIBLE);
		else
			messageIcon.setVisibility(View.GONE);
		
		int bespeak = prefs.getInt("bespeak", 0);
		if (bespeak > 0)
			bespeakIcon.setVisibility(View.VISIBLE);
		else
			bespeakIcon.setVisibility(View.GONE);
        
    }
    
    private void showMaintainInfo(MaintainInfo info){
    	
    	// Stays all zeros unless remainDays has at least three characters, so a missing or short
    	// value is drawn as 0 0 0.
    	int[] dayData = new int[3];
    	ImageButton[] imgBtnArray = {remainButton0,remainButton1,remainButton2};
    	int timeFlag = info.getIsExpired();
		if(!StringUtils.isEmpty(info.getRemainDays())){
			// Only the first three characters are used, one digit per button; for example "045"
			// gives 0, 4 and 5.
			if(info.getRemainDays().length()>=3){
				dayData[0] = Integer.parseInt(info.getRemainDays().substring(0,1));
				dayData[1] = Integer.parseInt(info.getRemainDays().substring(1,2));
				dayData[2] = Integer.parseInt(info.getRemainDays().substring(2,3));
			}
		}
		
		// isExpired picks the rendering: 0 uses the day_N drawables and only sets the miles text,
		// 1 uses the day_N_y set with the time label, 2 blanks the digits with the mileage label,
		// and any other value uses day_N_y with both labels.
		if(timeFlag == 0){
    		int draId = 0;
			for (int i = 0; i < dayData.length; i++) {
				switch (dayData[i]) {
				case 0:
					draId = R.drawable.day_0;
					break;
				case 1:
					draId = R.drawable.day_1;
					break;
				case 2:
					draId = R.drawable.day_2;
					break;
				case 3:
					draId = R.drawable.day_3;
					break;
				case 4:
					draId = R.drawable.day_4;
					break;
				case 5:
					draId = R.drawable.day_5;
					break;
				case 6:
					draId = R.drawable.day_6;
					break;
				case 7:
					draId = R.drawable.day_7;
					break;
				case 8:
					draId = R.drawable.day_8;
					break;
				case 9:
					draId = R.drawable.day_9;
					break;
				default:
					break;
				}
				imgBtnArray[i].setBackgroundResource(draId);
			}
			if(!StringUtils.isEmpty(info.getRemainMiles()))
				mileRemainText.setText(info.getRemainMiles());
    	}else if(timeFlag == 1){
    		int draId = 0;
			for (int i = 0; i < dayData.length; i++) {
				switch (dayData[i]) {
				case 0:
					draId = R.drawable.day_0_y;
					break;
				case 1:
					draId = R.drawable.day_1_y;
					break;
				case 2:
					draId = R.drawable.day_2_y;
					break;
				case 3:
					draId = R.drawable.day_3_y;
					break;
				case 4:
					draId = R.drawable.day_4_y;
					break;
				case 5:
					draId = R.drawable.day_5_y;
					break;
				case 6:
					draId = R.drawable.day_6_y;
					break;
				case 7:
					draId = R.drawable.day_7_y;
					break;
				case 8:
					draId = R.drawable.day_8_y;
					break;
				case 9:
					draId = R.drawable.day_9_y;
					break;
				default:
					break;
				}
				imgBtnArray[i].setBackgroundResource(draId);
			}
	    	timeRemainText.setText("保养时间已超");
	    	timeRemainText.setTextColor(Color.RED);
			mileRemainText.setText("0");
		}else if(timeFlag == 2){
		
			for (int i = 0; i < imgBtnArray.length; i++) {
				imgBtnArray[i].setBackgroundResource(R.drawable.day_0_y);
			}
			mileLeaveText.setText("保养里程已超：");
			mileLeaveText.setTextColor(Color.RED);
			if(!StringUtils.isEmpty(info.getRemainMiles()))
				mileRemainText.setText(info.getRemainMiles());
		}else{
			int draId = 0;
			for (int i = 0; i < dayData.length; i++) {
				switch (dayData[i]) {
				case 0:
					draId = R.drawable.day_0_y;
					break;
				case 1:
					draId = R.drawable.day_1_y;
					break;
				case 2:
					draId = R.drawable.day_2_y;
					break;
				case 3:
					draId = R.drawable.day_3_y;
					break;
				case 4:
					draId = R.drawable.day_4_y;
					break;
				case 5:
					draId = R.drawable.day_5_y;
					break;
				case 6:
					draId = R.drawable.day_6_y;
					break;
				case 7:
					draId = R.drawable.day_7_y;
					break;
				case 8:
					draId = R.drawable.day_8_y;
					break;
				case 9:
					draId = R.drawable.day_9_y;
					break;
				default:
					break;
				}
				imgBtnArray[i].setBackgroundResource(draId);
			}
			timeRemainText.setText("保养时间已超");
	    	timeRemainText.setTextColor(Color.RED);
			mileLeaveText.setText("保养里程已超：");
			mileLeaveText.setTextColor(Color.RED);
			if(!StringUtils.isEmpty(info.getRemainMiles()))
				mileRemainText.setText(info.getRemainMiles());
		}
		// Last-service mileage and time are set whatever the flag; an empty value leaves the
		// layout's existing text.
		if(!StringUtils.isEmpty(info.getLastMile())){
			lastMileText.setText(info.getLastMile());
		}
		if(!StringUtils.isEmpty(info.getLastTime()))
			lastTimeText.setText(info.getLastTime());
    }
    
    private void requestMaintainInfo(){
    	// Without a connection this only toasts and returns before the loading dialog opens, so no
    	// reply will arrive in onResult.
    	if(!NetworkUtils.isNetworkConnected(MaintainActivity.this)){
			CustomToast.showToast(MaintainActivity.this, "网络连接断开！");
			return;
		}
		String url = getString(R.string.maintain_plan);
		LoadingDialogHelper.showLoading(MaintainActivity.this, "正在获取数据...");
		HttpPostTask task = new HttpPostTask();
    	task.setListener(this);
		// The task gets the URL and a body of "{}"; the reply comes back to onResult through the
		// listener set above, with no result code chosen.
		task.execute(new String[]{url,"{}"});
    }
    
    
    @Override
    public void onResult(HttpPostTask task) {
    	// Dismissed first so every reply, including an empty or failed one, closes the dialog
    	// opened in requestMaintainInfo.
    	LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		// An empty reply returns without any message.
		if(StringUtils.isEmpty(result)){
			return;
		}
		// Error-code replies only toast; otherwise the disconnect and service_expirate keys are
		// checked before flag is read, and either key stops processing.
		if(StringUtils.isErrorCode(result)){
			CustomToast.showToast(MaintainActivity.this, "请求失败，请稍后重试！");
		}else{
			try {
				JSONObject json = new JSONObject(result);
				if(!json.isNull("disconnect")){
					DisconnectHandler.handleDisconnect(MaintainActivity.this);
					return ;
				}
				if(!json.isNull("service_expirate")){
					CustomToast.showToast(MaintainActivity.this, "服务已过期！");
					return;
				}
				// A missing flag throws JSONException, which is only logged; any flag other than
				// "0" leaves the screen as it was.
				String flag = json.getString("flag");
				MaintainInfo info = new MaintainInfo();
				if("0".equals(flag)){
					// Each field is copied only when present and non-null, so absent keys leave
					// those fields as a new MaintainInfo has them.
					if(!json.isNull("nextMaintainenceTime")){
						String nextMaintainenceTime = json.getString("nextMaintainenceTime");
						info.setNextMaintainenceTime(nextMaintainenceTime);
					}
					if(!json.isNull("nextMaintainenceMiles")){
						String nextMaintainenceMiles = json.getString("nextMaintainenceMiles");
						info.setNextMaintainenceMiles(nextMaintainenceMiles);
					}
					if(!json.isNull("totalMile")){
						String totalMile = json.getString("totalMile");
						info.setTotalMile(totalMile);
					}
					if(!json.isNull("milesPeriod")){
						String milesPeriod = json.getString("milesPeriod");
						info.setMilesPeriod(milesPeriod);
					}
					if(!json.isNull("lastMile")){
						String lastMile = json.getString("lastMile");
						info.setLastMile(lastMile);
					}
					if(!json.isNull("lastTime")){
						String lastTime = json.getString("lastTime");
						info.setLastTime(lastTime);
					}
					if(!json.isNull("isExpired")){
						int isExpired = json.getInt("isExpired");
						info.setIsExpired(isExpired);
					}
					showMaintainInfo(info);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    /** 
     * 控制按钮： 去保养
     * @param view
     */
    public void maintainAdd(View view){
    	// Finishing means this instance is not on the back stack; MaintainAdd's back key and
    	// getBack start a fresh MaintainActivity instead.
    	startActivity(new Intent(MaintainActivity.this,MaintainAdd.class));
    	finish();
    }
    
    /**
     * 控制按钮：保养记录
     * @param view
     */
    public void maintainQuery(View view){
    	startActivity(new Intent(MaintainActivity.this,MaintainQuery.class));
    	finish();
    }
	
	/**
     * 控制按钮： 返回
     * @param view
     */
    public void getBack(View view){
    	// Same route as the back key in onKeyDown: start MainActivity with a slide-from-left
    	// animation and finish.
    	startActivity(new Intent(MaintainActivity.this,MainActivity.class));
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	finish();
    }
    
    public void contactShop(View view){
		SharedPreferences prefs = AppPrefs.PrefsHolder;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The counter is reset before leaving, so the bespeak badge stays hidden when this screen
		// is next created; commit writes synchronously.
		prefsEditor.putInt("bespeak", 0);
		prefsEditor.commit();
    	startActivity(new Intent(MaintainActivity.this,BespeakActivity.class));
    	finish();
    }
    
    public void getActionInfoFromShop(View view){
		SharedPreferences prefs = AppPrefs.PrefsHolder;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Same pattern for the reaction counter and its badge.
		prefsEditor.putInt("reaction", 0);
		prefsEditor.commit();
    	startActivity(new Intent(MaintainActivity.this,InteractionActivity.class));
    	finish();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain);
        initViews();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver ahead of lower-priority receivers when the action is
        // sent as an ordered broadcast.
        filter.setPriority(1000);
  		filter.addAction("com.syvitix.mobile.maintain");
  		maintainReceiver = new MaintainReceiver(this);
  		registerReceiver(maintainReceiver, filter);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(maintainReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(MaintainActivity.this,MainActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			processed = true;
		}else
			processed = super.onKeyDown(keyCode, event);
		return processed;
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   // Requesting in onStart rather than onCreate refreshes the data each time the screen
	   // becomes visible again.
	   requestMaintainInfo();
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

}
