/*
 * Weather screen that combines the phone's city weather with air-quality readings for the vehicle.
 * onCreate binds the views, registers CityLocationListener on a LocationClient and starts locating
 * on a worker thread. The weather path goes through queryWeatherByCity, whose callback is given
 * the city name, then through queryWeatherByCityId for the forecast. Separately, each onStart
 * posts the vehicle-location request (result code 1). Its successful answer triggers the pm
 * request (result code 2), whose value fills the in-car pm views. onDestroy stops the location
 * client if it is running.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.util.WeatherUtils;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONObject;

/**
 * 显示天气信息的Activity
 */
public class WeatherActivity extends Activity implements ResultCallback{
	/**
	 * Created in initLocation. onDestroy stops it only if isStarted reports true.
	 */
	LocationClient locationClient;
	
	TextView cityView;
	ImageView iconView;
	TextView weatherView;
	TextView curTempView;
	
	TextView windView;
	TextView todayDate;
	TextView tempView;
	
	TextView cleanTipsView;
	TextView sportsTipsView;
	
	//显示车内的pm值和空气质量级别
	private TextView vehiclePmView;
	private TextView vehiclePmGradeView;
	
	//车外pm和空气质量级别
	TextView outsidePmView;
	TextView outsidePmGradeView;

	//昨天显示的温度,以及显示的天气图标
	ImageView yesterdayIcon;
	TextView yesterdayHigh;
	TextView yesterdayLow;
	//今日天气显示的温度和天气图标
	ImageView todayIcon;
	TextView todayHigh;
	TextView todayLow;
	
	ImageView tomorrowIcon;
	TextView tomorrowLow;
	TextView tomorrowHigh;
	
	ImageView dayAfterTomorrowIcon;
	TextView dayAfterTomorrowHigh;
	TextView dayAfterTomorrowLow;
	
	TextView forthDate;
	ImageView forthIcon;
	TextView forthHigh;
	TextView forthLow;
	
	
	
	private BDLocationListener locationListener;
	
	private void initLocation(){
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new CityLocationListener(this);
		// This only registers the listener; nothing here starts the client.
		locationClient.registerLocationListener(locationListener);
	}
	
	
	
	private void startLocating(){
		// WeatherLocationOptionRunnable gets this activity and runs on a new thread on each call,
		// so each refresh starts another thread.
		new Thread(new WeatherLocationOptionRunnable(this)).start();
	}
	
	/**
	 * 获取车辆当前位置
	 */
	private void requestVehicleLocate(){
		// The body is an empty JSON object. Result code 1 tags this response so that onResult
		// chains to the pm request.
		String param = "{}";
		String queryPosUrl = getString(R.string.vehicle_locate);
		HttpPostTask postTask = new HttpPostTask();
		postTask.setResultCode(1);
		postTask.setListener(this);
		postTask.execute(queryPosUrl, param);
	}
	
	/**
	 * 获取车辆当前位置的pm值
	 */
	private void requestVehiclePmValue(){
		String param = "{}";
		String queryPmUrl = getString(R.string.vehicle_pm);
		HttpPostTask postTask = new HttpPostTask();
		postTask.setListener(this);
		postTask.setResultCode(2);
		// Only this request opens the loading dialog, but onResult closes it for every response.
		LoadingDialogHelper.showLoading(this, "请稍候...");
		postTask.execute(queryPmUrl, param);
	}
	
	
	/**
	 * 初始化组件
	 */
	private void bindViews(){
		cityView = (TextView) findViewById(R.id.city_textView);
		iconView = (ImageView) findViewById(R.id.icon_imageView);
		weatherView = (TextView) findViewById(R.id.weather_textView);
		curTempView = (TextView) findViewById(R.id.curTemp_textView);
		
		todayDate = (TextView) findViewById(R.id.today_dateView);
		windView = (TextView) findViewById(R.id.wind_textView);
		tempView = (TextView) findViewById(R.id.temp_textView);
		
		cleanTipsView = (TextView) findViewById(R.id.clean_TipsView);
		sportsTipsView = (TextView) findViewById(R.id.sports_TipsView);
		
		vehiclePmView = (TextView) findViewById(R.id.vehicle_pm);
		vehiclePmGradeView = (TextView) findViewById(R.id.vehicle_pm_grade);

		
		outsidePmView = (TextView) findViewById(R.id.outside_pm);
		outsidePmGradeView = (TextView) findViewById(R.id.outside_pm_grade);
		
		
		
		yesterdayIcon = (ImageView) findViewById(R.id.yestoday_icon);
		yesterdayHigh = (TextView) findViewById(R.id.yestoday_high);
		yesterdayLow = (TextView) findViewById(R.id.yestoday_low);
		
		
		todayIcon = (ImageView) findViewById(R.id.today_icon);
		todayHigh = (TextView) findViewById(R.id.today_high);
		todayLow = (TextView) findViewById(R.id.today_low);
		
		
		tomorrowIcon = (ImageView) findViewById(R.id.tomarrow_icon);
		tomorrowHigh = (TextView) findViewById(R.id.tomarrow_high);
		tomorrowLow = (TextView) findViewById(R.id.tomarrow_low);
		
		dayAfterTomorrowIcon = (ImageView) findViewById(R.id.dayAfterTomarrow_icon);
		dayAfterTomorrowHigh = (TextView) findViewById(R.id.dayAfterTomarrow_high);
		dayAfterTomorrowLow = (TextView) findViewById(R.id.dayAfterTomarrow_low);
		
		forthDate = (TextView) findViewById(R.id.forth_dateView);
		forthIcon = (ImageView) findViewById(R.id.forth_icon);
		forthHigh = (TextView) findViewById(R.id.forth_high);
		forthLow = (TextView) findViewById(R.id.forth_low);
		
		
	}

	/**
	 * 查询服务器获取车辆位置和pm值
	 */
	@Override
	public void onResult(HttpPostTask task) {
		String result = task.getResult();
		// The dialog is dismissed for either result code, even though only the pm request opened
		// it.
		LoadingDialogHelper.dismissLoading();
		if(!StringUtils.isEmpty(result)){
			if(StringUtils.isErrorCode(result)){
				// The same pm failure toast is shown when the location request fails too.
				CustomToast.showToast(this, "获取车内pm值失败！");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// disconnect is checked before service_expirate, and either one ends the
					// chain, so no pm request follows.
					if(!obj.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(this);
					} else if (!obj.isNull("service_expirate")){
						CustomToast.showToast(this, "服务已过期！");
						
					} else {
						// A successful code 1 answer is not read further; it only leads to the pm
						// request. Code 2 carries the pm value.
						if(task.getResultCode() == 1){
							requestVehiclePmValue();
						} else if(task.getResultCode() == 2){
							if(!obj.isNull("pm")){
								String pmValue = obj.getString("pm");
								vehiclePmView.setText(pmValue);
								// The grade text and its background both come from the parsed
								// float; for example, "35" becomes 35.0f. A non-numeric pm leaves
								// its text shown but throws here, so the grade stays unchanged.
								vehiclePmGradeView.setText(WeatherUtils.getAirQualityLevel(Float.parseFloat(pmValue)));
								vehiclePmGradeView.setBackgroundResource(WeatherUtils.getAirQualityIcon(Float.parseFloat(pmValue)));
							} else {
								CustomToast.showToast(this, "获取不到当前车内pm值！");
							}
						}
						
					}
				} catch (Exception e) {
					// Exceptions, including JSON errors, are only printed, and the views keep
					// their previous values.
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 百度API查询该城市的cityid
	 * @param cityname
	 */
	public void queryWeatherByCity(String cityname){
		// Sends a GET to cityInfoUrl through ApiStoreSDK. WeatherCityCodeCallBack keeps the city
		// name, which queryWeatherByCityId also takes.
		Parameters parameters = new Parameters();
		parameters.put("cityname", cityname);
		
		//执行请求
		ApiStoreSDK.execute(
				WeatherUtils.cityInfoUrl,"GET",parameters,
				new WeatherCityCodeCallBack(this, cityname));
	}

	/**
	 * 根据cityid获取天气信息
	 * @param cityId
	 * @param cityName
	 */
	protected void queryWeatherByCityId(String cityId,String cityName) {
		// Both the name and the id are sent, and WeatherDetailCallBack receives the recent-weather
		// response.
		Parameters parameters = new Parameters();
		parameters.put("cityname", cityName);
		parameters.put("cityid", cityId);
		ApiStoreSDK.execute(
				WeatherUtils.recentWeatherUrl,
				"GET",
				parameters, new WeatherDetailCallBack(this));

	}
	
	/**
	 * 返回主界面
	 * @param v
	 */
	public void getBackToMain(View v){
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		WeatherActivity.this.finish();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		
		// Any exception in binding or location setup is discarded, so the screen opens with
		// whatever succeeded.
		try {
			bindViews();
			this.initLocation();
			this.startLocating();
		} catch (Exception e) {

		}
	}
	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that failed before initLocation assigned the client.
		if(locationClient != null && locationClient.isStarted()){
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back returns to MainActivity with the slide-back animation and consumes the key by
			// returning true.
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			WeatherActivity.this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return to this screen, so the in-car pm is requested
		// again each time.
		requestVehicleLocate();
	}



	/**
	 * Restarts both paths: another locating thread for the weather, and a new vehicle-location
	 * request that leads on to the pm request.
	 */
	public void refreshWeatherInfo(View v) {
		try {
			startLocating();
			requestVehicleLocate();
		} catch (Exception e) {
		}
		
	}
	
}
