/*
 * Home screen that holds the vehicle-status page and the "other functions" page in one content
 * layout, swapped by three bottom buttons. onCreate builds both pages in initViews, then starts
 * the ad-loading Runnable and the notification service, and registers the SDK, location and JPush
 * receivers that onDestroy unregisters. Each onStart shows an expiry warning, sets the push alias
 * and calls refreshData. Server replies are chained through onResult by result code: 2 (locate)
 * triggers requestPm, 3 (pm) colours the air-quality icon, and 1 (update check) offers a download
 * dialog. Most navigation methods start another activity and finish this one.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.common.ServiceExpiryChecker;
import com.syvitix.mobile.data.model.AdInfo;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.reciever.SDKReceiver;
import com.syvitix.mobile.service.NotificationService;
import com.syvitix.mobile.util.AppInfoUtil;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.util.WeatherUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.LoopViewPager;
import com.syvitix.mobile.view.MenuViewPager;
import com.syvitix.mobile.view.MoreFunctionViewPager;
import com.syvitix.mobile.view.SlipButton;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;
import com.syvitix.mobile.view.dialog.PwdInputDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 :显示爱车信息
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends InstrumentedActivity implements View.OnClickListener, ResultCallback, Runnable {
	
	private TdcmApp app;
	
	//极光推送的状态控制
	public static boolean isForeground = false;
	private JPushReceiver jpushReceiver;
	
	/**
	 * Holds the left button, then the right button, in the order menuPager receives them.
	 */
	private List slideButtons;//菜单翻页的两个按钮
	//控件
	private TextView currentNpText;
	private LoopViewPager adPager;
	private MenuViewPager menuPager;
	private ArrayList menuViews;//0.首页详细信息,1.自定义车主服务
	private ArrayList dotViews;//轮播控件的圆点
	/**
	 * Filled in run() and index-aligned with adLinks: ad i has image adUris[i] and link
	 * adLinks[i].
	 */
	ArrayList adUris;
	ArrayList adLinks;
    
	ImageView messageIcon;//最新维护信息
	
	private LinearLayout contentLayout;
	private ImageButton vehicleStatusBtn;//车辆状态按钮
	private ImageButton locMapBtn;//位置地图按钮
	private ImageButton otherBtn;//其他功能按钮
	
	private View mainItemView;//第一项首页的VIEW对象
	private View otherView;//第三项其他功能的view对象	
	
	private List moreFunctionItems;//更多功能页面中的三个标签
	private MoreFunctionViewPager moreFunctionPager;//更多功能页面中的viewPager对象
	private List moreFunctionViews;//更多功能页面中的三个功能View
	
	private SlipButton pushSwitch;//系统设置中的推送开关控件
	private SlipButton loginSwitch;//自动登录开关
	
	View iconView;//天气预报左侧图标
	TextView weatherView;//天气预报右侧地市
	private ImageView weatherImage;//pm图标
	
	// 百度地图相关
	LocationClient locationClient;// 百度地图LocationClient类（实现定位相关功能）
	private BDLocationListener locationListener;// 当连续定位时，BDLocationListener间隔指定时间回调

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; because it starts at
	 * 0, the first press always falls outside the 2000 ms window.
	 */
	private long lastBackPressTime = 0;//点击返回执行退出
	
	private SDKReceiver sdkReceiver;
	/**
	 * 功能按钮对应的页面，按按钮tag序号取对应页面
	 */
	private Class[] pageClasses = { DashBordData.class, AlarmActivity.class,
			OneKeyScanActivity.class, MaintainActivity.class,
			ViolationQuery.class, ActionActivity.class,
			VehicleDoorStatusActivity.class, BehaviorActivity.class,
			DriveStatics.class, WeatherActivity.class };
	
	/**
	 * run() sends message 1 here once ad data exists; onDestroy clears any pending messages.
	 */
	private Handler handler = new MainHandler(this);


	/**
	 * 根据pm值设置环境监测图标的颜色
	 * @param resultObj
	 */
	private void setPmColor(JSONObject resultObj){
		try {
			// A missing "pm" key leaves the colour unchanged. So does a non-numeric value, because
			// its NumberFormatException is caught below.
			if(!resultObj.isNull("pm")){
				String pmString = resultObj.getString("pm");
				float pmValue = Float.parseFloat(pmString);
				int resId = WeatherUtils.getAirQualityColor(pmValue);
				weatherImage.setBackgroundColor(getResources().getColor(resId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册各个广播接收器
	 */
	private void registerReceivers(){
		//1.注册百度地图消息相关广播接收器
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("network error");
        iFilter.addAction("permission check error");
        sdkReceiver = new SDKReceiver();
        registerReceiver(sdkReceiver, iFilter);
        
        // 初始化定位模块，注册定位请求接口
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationReceiveListener(MainActivity.this);
		locationClient.registerLocationListener(locationListener);
        
		//2.注册极光消息接收器
		jpushReceiver = new JPushReceiver(MainActivity.this);
		IntentFilter jpushFilter = new IntentFilter();
		// Priority decides where this receiver sits in the delivery order of ordered broadcasts
		// for this action.
		jpushFilter.setPriority(1000); // 设置优先级
		jpushFilter.addAction("com.syvitix.mobile.jpush.action");
		registerReceiver(jpushReceiver, jpushFilter);
	}
	
	/**
	 * 检查更新接口解析
	 * 
	 * @param jobj
	 *            返回结果解析为json对象
	 * 
	 * @throws JSONException
	 */
	private void handleUpdate(JSONObject jobj) throws JSONException {
			// A missing "isNeedUpdate" key throws JSONException, which propagates into onResult's
			// catch and is only printed.
			boolean isNeedUpdate = jobj.getBoolean("isNeedUpdate");
			if (isNeedUpdate) {
				String loadUrl = jobj.getString("TdcmLoadUrl");
				new CommonDialogBuilder(this).setTitle("系统提醒").setMessage("检测到有新版本，是否立即更新？")
						.setNegativeButton("暂不更新", new DismissDialogListener(MainActivity.this))
						.setPositiveButton("下载安装", new DownloadConfirmListener(MainActivity.this, loadUrl))
						.build().show();
			} else {
				CustomToast.showToast(MainActivity.this, "当前为最新版本！");
			}
	}
	
	private void refreshData(){
		try {
			// The locate request is sent before the location thread starts; any exception from
			// either step is swallowed here without a message.
			requestLocate();
			new Thread(new LocationStarter(MainActivity.this)).start();
		} catch (Exception e) {}
	}
	
	/**
	 * 定位方法
	 */
	private void requestLocate(){
		String url = getString(R.string.vehicle_locate);
		String jsonParams = "{}";
		HttpPostTask locateTask = new HttpPostTask();
		locateTask.setListener(MainActivity.this);
		// Result code 2 routes the reply to requestPm in onResult. PM is therefore requested only
		// after a locate reply that is non-empty, not an error code and free of disconnect or
		// expiry markers.
		locateTask.setResultCode(2);
		locateTask.execute(new String[]{url, jsonParams});
	}
	
	/**
	 * 控件初始化
	 */
	@SuppressWarnings("unchecked")
	private void initViews(){
		currentNpText = (TextView) findViewById(R.id.current_np_tv);
		
		contentLayout = (LinearLayout) findViewById(R.id.main_parent_view);
		mainItemView = View.inflate(this, R.layout.main_item, null);
		otherView = View.inflate(this, R.layout.main_other, null);
		
		//3个选项按钮
		vehicleStatusBtn = (ImageButton) findViewById(R.id.vehicle_status_btn);
		locMapBtn = (ImageButton) findViewById(R.id.loc_map_btn);
		otherBtn = (ImageButton) findViewById(R.id.other_btn);
		
		vehicleStatusBtn.setOnClickListener(MainActivity.this);
		locMapBtn.setOnClickListener(MainActivity.this);
		otherBtn.setOnClickListener(MainActivity.this);
		// The vehicle-status tab starts selected, matching mainItemView being the page added
		// below.
		vehicleStatusBtn.setSelected(true);
		locMapBtn.setSelected(false);
		otherBtn.setSelected(false);
		weatherImage = (ImageView) mainItemView.findViewById(R.id.weather_imageView);
		iconView = mainItemView.findViewById(R.id.icon_view);//默认天气图标
		weatherView = (TextView) mainItemView.findViewById(R.id.weather_view);//天气预报右边TextView控件
		weatherView.setOnClickListener(new WeatherClickListener(this));//天气预报右边TextView控件监听器
		adPager = (LoopViewPager) mainItemView.findViewById(R.id.loop_ad);
		menuPager = (MenuViewPager) mainItemView.findViewById(R.id.child_menu);
		
		dotViews = new ArrayList();
		
		//两个菜单页：0.用户信息，1.自定义服务
		menuViews = new ArrayList();
		View menuView1 = View.inflate(this, R.layout.menu_item, null);
		View menuView2 = View.inflate(this, R.layout.menu_other, null);
		messageIcon = (ImageView) menuView1.findViewById(R.id.message);
		SharedPreferences mPrefs = AppPrefs.PrefsHolder;
		int messageNum = mPrefs.getInt("maintain", 0);
		// A "maintain" count above zero shows the message icon; showClick with tag 4 resets the
		// count to 0.
		if(messageNum>0){
			messageIcon.setVisibility(View.VISIBLE);
		}else {
			messageIcon.setVisibility(View.GONE);
		}
		menuViews.add(menuView1);
		menuViews.add(menuView2);
		// The view list and buttons must be set before initPager is called below.
		menuPager.setViewList(menuViews);
		
		slideButtons = new ArrayList();
		ImageButton slideLeft = (ImageButton) mainItemView.findViewById(R.id.slide_left);
		ImageButton slideRight = (ImageButton) mainItemView.findViewById(R.id.slide_right);
		slideButtons.add(slideLeft);
		slideButtons.add(slideRight);
		menuPager.setButtons(slideButtons);
		
		menuPager.initPager();
		
		// Only the main page is attached at first; otherView stays detached until onClick swaps it
		// in.
		contentLayout.addView(mainItemView);
		
		//------------------------“更多功能”页面控件初始---------------------------------
		moreFunctionPager = (MoreFunctionViewPager) otherView.findViewById(R.id.more_function_viewPager);
		//更多功能页面中的3个按钮，按钮parentView存放在moreFunctionItems中，次序与页面对应
		moreFunctionItems = new ArrayList();
		moreFunctionViews = new ArrayList();//功能页面，0:遥控车辆，1:系统设置，2:更多功能
		TextView remoteControl = (TextView) otherView.findViewById(R.id.remote_control);
		TextView systemSetting = (TextView) otherView.findViewById(R.id.system_setting);
		TextView moreFun = (TextView) otherView.findViewById(R.id.more_fun);
		remoteControl.setOnClickListener(MainActivity.this);
		systemSetting.setOnClickListener(MainActivity.this);
		moreFun.setOnClickListener(MainActivity.this);
		moreFunctionItems.add(remoteControl);
		moreFunctionItems.add(systemSetting);
		moreFunctionItems.add(moreFun);
		// moreFunctionItems and moreFunctionViews share indexes (0 remote control, 1 system
		// setting, 2 more functions), and onClick uses the same indexes.
		moreFunctionPager.setMenuViews(moreFunctionItems);
		
		//系统设置界面初始化
		View systemSettingView = View.inflate(this, R.layout.system_setting, null);
		
		//系统设置中第一个按钮，显示app版本信息
		((TextView) systemSettingView.findViewById(R.id.version_text)).setText(AppInfoUtil.getVersionName(this));
		((TextView) systemSettingView.findViewById(R.id.plate_text)).setText(VehicleConstants.numberPlate);
		//系统设置中第二个按钮，推送开关
		pushSwitch=(SlipButton) systemSettingView.findViewById(R.id.push_tail);
		pushSwitch.setOnChangedListener(new PushStateListener(MainActivity.this));
		loginSwitch=(SlipButton) systemSettingView.findViewById(R.id.login_tail);
		loginSwitch.setOnChangedListener(new AutoLoginStateListener(MainActivity.this));
		SharedPreferences mPrefs1 = AppPrefs.PrefsHolder;
		// When nothing is saved yet, auto-login defaults to off and push defaults to on.
		boolean isAutoLoginOpen = mPrefs1.getBoolean("AL", false);
		loginSwitch.setCheck(isAutoLoginOpen);
		boolean isPushOpen = mPrefs1.getBoolean("push", true);
		pushSwitch.setCheck(isPushOpen);
		
		View moreFunction = View.inflate(this, R.layout.more_function_layout, null);
		moreFunctionViews.add(View.inflate(this, R.layout.remote_control, null));
		moreFunctionViews.add(systemSettingView);
		moreFunctionViews.add(moreFunction);
		moreFunctionPager.setViews(moreFunctionViews);
		moreFunctionPager.initPager();
		
		//加载轮播图
		new Thread(MainActivity.this).start();
		//启动通知服务
		Intent i = new Intent(this, NotificationService.class);
		stopService(i);// 先把当前正在运行的服务停止
		startService(i);// 再启动新的服务
	}
	
	//检测PM值
	private void requestPm(){
		String url = getString(R.string.vehicle_pm);
		String jsonParams = "{}";
		HttpPostTask getPmTask = new HttpPostTask();
		getPmTask.setListener(MainActivity.this);
		// Result code 3 sends the reply to setPmColor.
		getPmTask.setResultCode(3);
		getPmTask.execute(new String[]{url, jsonParams});
	}
	
	/**
	 * 初始化image轮播
	 */
	protected void initAdBanner(){
		//只留与广告数量相同的圆点
		while (dotViews.size() > adUris.size()) {
			((View) dotViews.remove(dotViews.size() - 1)).setVisibility(View.GONE);
		}
		// The loop above hides and drops surplus dots; for example, six dots and two ads leave
		// dotViews at size 2 with dots 3 to 6 hidden. When there are more ads than dots, it
		// removes nothing.
		adPager.setUriList(adUris);
		adPager.setDot(dotViews, R.drawable.fos_dot, R.drawable.nor_dot);
		//设置广告点击事件监听,传递url地址给点击后的页面
		adPager.setPagerClickCallBack(new BannerClickListener(MainActivity.this));
		adPager.startAutoScroll();
	}

	@Override
	public void onResult(HttpPostTask task) {
		// The dialog is dismissed for every result code, including the locate and PM requests,
		// which never show one.
		LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		int code = task.getResultCode();
		if (!StringUtils.isEmpty(result)) {
			if (StringUtils.isErrorCode(result)) {
				CustomToast.showToast(MainActivity.this, "检测失败，请稍后重试!");
			} else {
				try {
					JSONObject resultObj = new JSONObject(result);
					// These checks run before the switch, so a disconnect or expiry reply stops
					// all three request types.
					if (!resultObj.isNull("disconnect")) {
	    				DisconnectHandler.handleDisconnect(MainActivity.this);
						return;
	    			}
					//检测服务过期
					if(!resultObj.isNull("service_expirate")){
						CustomToast.showToast(MainActivity.this, "服务已过期！");
						return;
					}
					//分类处理
					switch (code) {
					case 1://检查更新
						handleUpdate(resultObj);
						break;
					case 2:
						requestPm();
						break;
					case 3:
						setPmColor(resultObj);
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 根据城市名称查询cityId
	 * @param cityName
	 */
	public void queryWeather(String cityName) {
		Parameters para = new Parameters();
		para.put("cityname", cityName);
		// The lookup is asynchronous; CityCodeCallBack receives the reply along with cityName.
		ApiStoreSDK.execute(WeatherUtils.cityInfoUrl, "GET", para,
				new CityCodeCallBack(MainActivity.this, cityName));
	}

	protected void queryWeatherById(String cityName, String weatherCityId) {
		Parameters para = new Parameters();
		para.put("cityname", cityName);
		para.put("cityid", weatherCityId);
		// The recent-weather query needs both the city name and the id obtained from the city
		// lookup.
		ApiStoreSDK.execute(WeatherUtils.recentWeatherUrl, "GET", para,
				new WeatherCallBack(MainActivity.this, cityName));
	}
	

	protected void setPushEnabled(boolean status){
		SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
    	editor.putBoolean("push", status);
    	// Stores the "push" flag that initViews reads to set the switch; commit writes it
    	// synchronously before push is resumed or stopped.
    	editor.commit();
    	if(status){
    		JPushInterface.resumePush(getApplicationContext());    	
    	}else{
    		JPushInterface.stopPush(getApplicationContext());    	
    	}
	}
	
	public void attrWeixin(View v) {
		Intent i = new Intent(MainActivity.this, AttrWeixinActivity.class);
		startActivity(i);
		finish();
	}
	
	protected void setAutoLoginEnabled(boolean status) {
		SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
    	// "AL" is the auto-login key that initViews reads into loginSwitch.
    	editor.putBoolean("AL", status);
    	editor.commit();
	}
	/**
	 * 修改登录密码
	 */
	public void changePwd(View v) {
		Intent i = new Intent(MainActivity.this, TdxChangePwdActivity.class);
		startActivity(i);
		finish();
	}

	
	
	/**
	 * 检查更新
	 */
	public void checkVersion(View v) {
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(MainActivity.this, "网络连接断开!");
		} else {
			String url = getString(R.string.login_check_update);
			JSONObject json = new JSONObject();
			// The body is {"currentVersion": versionName}. If put throws, the exception is printed
			// and an empty object is sent instead.
			try {
				String currentVersion = AppInfoUtil.getVersionName(this);
				json.put("currentVersion", currentVersion);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonParams = json.toString();
			LoadingDialogHelper.showLoading(MainActivity.this, "正在检测...");
			HttpPostTask task = new HttpPostTask();
			// Result code 1 routes the reply to handleUpdate.
			task.setResultCode(1);
			task.setListener(MainActivity.this);
			task.execute(new String[]{url, jsonParams});
		}
	}

	public void contactServerForhHelp(View v) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000000000000"));
		startActivity(i);
	}
	/**
	 * 切换车辆
	 */
	public void exchangeCurrentVehicle(View v) {
		int vehicleCount = app.getAccountInfo().getVehicles().size();
		// With one vehicle, or none, the tap does nothing.
		if(vehicleCount > 1){
			Intent i = new Intent(MainActivity.this, VehicleManagerActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * 投诉建议
	 */
	public void feedBack(View v) {
		Intent i = new Intent(MainActivity.this, FeedSubmitToServer.class);
		startActivity(i);
		finish();
	}

	/**
	 * 缴费
	 */
	public void goonFairForServer(View v) {
		Intent i = new Intent(MainActivity.this, PayForService.class);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Handles both the bottom tabs and the three labels on the "more functions" page.
		switch (v.getId()) {
		case R.id.vehicle_status_btn:
			vehicleStatusBtn.setSelected(true);
			locMapBtn.setSelected(false);
			otherBtn.setSelected(false);
			// Removing the current page first is required, because adding a view that still has a
			// parent throws IllegalStateException.
			contentLayout.removeAllViews();
			contentLayout.addView(mainItemView);
			break;
		case R.id.loc_map_btn:
			Intent i = new Intent(this, VehicleLocationMapActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.other_btn:
			vehicleStatusBtn.setSelected(false);
			locMapBtn.setSelected(false);
			otherBtn.setSelected(true);
			contentLayout.removeAllViews();
			contentLayout.addView(otherView);
			break;
		case R.id.remote_control://遥控车辆
			moreFunctionPager.setCurrentItem(0);
			break;
		case R.id.system_setting://系统设置
			moreFunctionPager.setCurrentItem(1);
			break;
		case R.id.more_fun://其他功能
			moreFunctionPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// app must be set before initViews, because the ad thread started there calls
		// app.getAccountInfo().
		app = TdcmApp.getInstance();
		initViews();
		// Receivers are registered after the views exist; the location thread only starts later,
		// from onStart's refreshData.
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Dropping queued messages stops a pending banner message from being handled after the
			// activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
		if (menuPager != null) {
			menuPager.removeAllViews();
			menuPager.destroyDrawingCache();
		}
		
		if (adPager != null) {
			adPager.removeAllViews();
			adPager.destroyDrawingCache();
		}
		if (moreFunctionPager != null) {
			moreFunctionPager.removeAllViews();
			moreFunctionPager.destroyDrawingCache();
		}
		
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		// Unregisters the two receivers registered in registerReceivers.
		unregisterReceiver(sdkReceiver);
		unregisterReceiver(jpushReceiver);//注销极光接收器
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms with the stored time at 0 shows the toast and stores
			// 10000. A press at 11500 (1500 ms later) exits the process, while a press at 12500
			// would show the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				CustomToast.showToast(MainActivity.this, "再点击一次退出程序！");
			} else {
				System.exit(0);
			}
			// The key is consumed in both branches, so the default back action never finishes the
			// activity here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		isForeground=false;
		super.onPause();
	}
	
	//当程序从后台进入到前台时的处理
	@Override
	protected void onRestart() {
		// Auto-scroll restarts only once the banner has an adapter.
		if (adPager != null && adPager.getAdapter() != null) {
			adPager.startAutoScroll();
		}
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		isForeground=true;
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a warning toast is shown; the screen stays usable.
		if(ServiceExpiryChecker.isExpired(this, app.getToken())){
			CustomToast.showToast(MainActivity.this, "服务已过期，请及时续费，以免影响软件的正常使用！");
		}
		currentNpText.setText(VehicleConstants.numberPlate);
		//极光推送设置别名
		JPushInterface.setAlias(getApplicationContext(), StringUtils.toUpperCaseAscii(AppPrefs.username), new JPushAliasCallback(MainActivity.this));
		//刷新当前车辆位置和pm数据
		refreshData();
	}
	
	/**
	 * 隐藏行踪
	 */
	public void privacySetting(View v){
		PwdInputDialog pwdInputDialog = new PwdInputDialog(MainActivity.this, R.style.pwdDialogStyle, "隐藏行踪", R.drawable.privacy_setting);
    	pwdInputDialog.setMode(1);
    	pwdInputDialog.show();
	}
	
	/**
	 * 通用问题
	 */
	public void queryGeneralQuestion(View v) {
		Intent i = new Intent(MainActivity.this, GenerayQuestionActivity.class);
		startActivity(i);
		finish();
	}
	
	
	/**
	 * 加载轮播图
	 */
	@Override
	public void run() {
		// This runs on the worker thread from initViews; all six dots are collected before
		// initAdBanner trims them to the number of ads.
		dotViews.add(findViewById(R.id.dot_1));
        dotViews.add(findViewById(R.id.dot_2));
        dotViews.add(findViewById(R.id.dot_3));
        dotViews.add(findViewById(R.id.dot_4));
        dotViews.add(findViewById(R.id.dot_5));
        dotViews.add(findViewById(R.id.dot_6));
		adUris = new ArrayList();
		adLinks = new ArrayList();
		ArrayList ads = app.getAccountInfo().getAdList();
		// With a null or empty ad list, no message is sent and the banner is never set up.
		if (ads != null && ads.size() != 0) {
			for (Object ad : ads) {
				String url = ((AdInfo) ad).getLinkUrl();
				String uri = ((AdInfo) ad).getImageUri();
				adUris.add(uri);
				if (url.startsWith("http")) {
					adLinks.add(url);
				} else {
					adLinks.add("http://" + url);
				}
			}
			// Message 1 hands the finished lists to the handler on the main thread.
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 车房通信
	 */
	public void sendCarCommond(View view) {
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(MainActivity.this, "网络连接断开，请稍后重试！");
		} else {
			// The view tag must be numeric, or a NumberFormatException is thrown. Tags 1 to 4 pick
			// the title and icon; any other tag keeps an empty title and the default icon. The raw
			// tag string is passed to the dialog.
			int type = Integer.valueOf(view.getTag().toString());
			String displayFunName = "";
			int iconId = R.drawable.icon;
			switch (type) {
			case 1:
				displayFunName = "车库寻车";
				iconId = R.drawable.findcar;
				break;
			case 2:
				displayFunName = "远程开门";
				iconId = R.drawable.remote_open;
				break;
			case 3:
				displayFunName = "远程锁门";
				iconId = R.drawable.remote_close;
				break;
			case 4:
				displayFunName = "关闭语音";
				iconId = R.drawable.sound_close;
				break;
			default:
				break;
			}
			PwdInputDialog pwdInputDialog = new PwdInputDialog(MainActivity.this,
					R.style.pwdDialogStyle, displayFunName, iconId);
			pwdInputDialog.setType(view.getTag().toString());
			pwdInputDialog.show();
		}
	}
	
	/**
	 * 切换子页面
	 */
	public void showClick(View v) {
		// Tags are 1-based, so tag n opens pageClasses[n-1]; tag 4 also clears the "maintain"
		// count. A tag outside 1 to 10 throws ArrayIndexOutOfBoundsException.
		int index = Integer.parseInt(v.getTag().toString());
		if (index == 4){//跳转到“车辆维护”需要取消消息提示
			SharedPreferences mPrefs = AppPrefs.PrefsHolder;
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.putInt("maintain", 0);
			mEditor.commit();
		}
		Intent i = new Intent(this, pageClasses[index-1]);
		startActivity(i);
		finish();
	}
	
	/**
	 * 左移
	 */
	public void slideLeft(View v) {
		// The menu pager has pages 0 and 1 only; at either end, the slide methods show a toast
		// instead of moving.
		if (menuPager.getCurrentItem() == 0) {
			CustomToast.showToastWithDuration(this, "到头了", 0);
		} else {
			menuPager.setCurrentItem(menuPager.getCurrentItem()-1);
		}
	}

	/**
	 * 右移
	 */
	public void slideRight(View v) {
		if (menuPager.getCurrentItem() == 1) {
			CustomToast.showToastWithDuration(this, "到头了", 0);
		} else {
			menuPager.setCurrentItem(menuPager.getCurrentItem()+1);
		}
	}
	/**
	 * 用户手册
	 */
	public void workDoc(View v) {
		// ACTION_VIEW hands the manual link to whatever app handles web links.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("http://203.0.113.10:9080/manual.html");
		intent.setData(content_url);
		startActivity(intent);	
	}	

}
