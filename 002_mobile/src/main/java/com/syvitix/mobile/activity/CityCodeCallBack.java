/*
 * Callback for a city lookup that reads retData.cityCode from the JSON reply and passes it, with
 * the remembered city name, to the activity's weather query.
 */
package com.syvitix.mobile.activity;

import com.baidu.apistore.sdk.ApiCallBack;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONObject;

class CityCodeCallBack extends ApiCallBack {
	final MainActivity activity;
	private final String city;

	CityCodeCallBack(MainActivity activity, String city) {
		this.activity = activity;
		this.city = city;
	}

	@Override
	public void onComplete() {
		super.onComplete();
	}

	@Override
	public void onError(int status, String response, Exception e) {

		super.onError(status, response, e);
	}

	@Override
	public void onSuccess(int status, String response) {
		// A missing retData or cityCode key, or any other failure here, shows a toast instead of
		// querying weather. The superclass onSuccess runs afterwards in either case.
		try {
			String cityCode = new JSONObject(response).getJSONObject("retData")
					.getString("cityCode");
			//通过城市代码和城市名称查询天气信息
			activity.queryWeatherById(city, cityCode);
		} catch (Exception e) {
			CustomToast.showToast(activity, "没有获取到城市信息！");
		}
		super.onSuccess(status, response);
	}
}
