/*
 * First step of a two-request weather lookup. It reads the cityCode for a city name from the
 * ApiCallBack reply, then asks WeatherActivity to query the weather by that code.
 */
package com.syvitix.mobile.activity;

import com.baidu.apistore.sdk.ApiCallBack;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONObject;

class WeatherCityCodeCallBack extends ApiCallBack {

	/**
	 * 外部Activity
	 */
	final WeatherActivity activity;

	/**
	 * 城市
	 */
	private final String cityName;

	/**
	 * 城市编码接口回调构造器
	 * 
	 * @param activity 外部Activity
	 * @param cityName 城市
	 */
	WeatherCityCodeCallBack(WeatherActivity activity, String cityName) {
		this.activity = activity;
		this.cityName = cityName;
	}

	/**
	 * 获取成功重载
	 * 
	 * @param status 状态
	 * @param responseString 应答Json串
	 */
	@Override
	public void onSuccess(int status, String responseString) {
		// Any failure, including a missing retData or cityCode, shows a toast and skips the
		// weather query.
		try {
			JSONObject jsonObj = new JSONObject(responseString);
			String cityCode = jsonObj.getJSONObject("retData").getString("cityCode");
			// The cityName given to the constructor is passed along unchanged with the code.
			activity.queryWeatherByCityId(cityCode, cityName);
		} catch (Exception e) {
			CustomToast.showToast(activity, "没有获取到城市信息！");
		}
		// Runs last, after both the success and the failure branch.
		super.onSuccess(status, responseString);
	}
	
}
