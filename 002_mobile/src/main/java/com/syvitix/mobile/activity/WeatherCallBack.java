/*
 * Callback for the weather request. On success it reads retData.today from the JSON reply into a
 * WeatherInfo. It then sets the activity's weather icon and a one-line summary of type,
 * temperature range, wind power and current temperature. Any exception while parsing or displaying
 * shows a toast instead, and the superclass onSuccess runs in both cases.
 */
package com.syvitix.mobile.activity;

import com.baidu.apistore.sdk.ApiCallBack;
import com.syvitix.mobile.R;
import com.syvitix.mobile.model.bean.WeatherInfo;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.util.WeatherUtils;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONObject;

class WeatherCallBack extends ApiCallBack {
	final MainActivity activity;
	private final String cityName;

	WeatherCallBack(MainActivity activity, String cityName) {
		this.activity = activity;
		this.cityName = cityName;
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
		try {
			JSONObject weather = new JSONObject(response).getJSONObject("retData")
					.getJSONObject("today");
			WeatherInfo w = new WeatherInfo();
			w.setCity(cityName);
			w.setCurrentTemp(weather.getString("curTemp"));// 当前温度
			w.setHighTemp(weather.getString("hightemp")); // 最高温度
			w.setLowTemp(weather.getString("lowtemp")); // 最低温度
			int aqi = 0;// aqi
			String aqiStr = weather.getString("aqi");
			// An empty aqi, or the literal text null that getString returns for a JSON null,
			// counts as 0. For example, aqi null is shown as the level for 0, a comma and 0.
			if (StringUtils.isEmpty(aqiStr) || aqiStr.equals("null")) {
				aqi = 0;
			} else {
				// Any other non-numeric aqi throws NumberFormatException and ends in the toast,
				// leaving earlier views unchanged.
				aqi = Integer.parseInt(weather.getString("aqi"));
			}
			// 根据空气质量指数获取空气质量等级
			final String airQuality = WeatherUtils
					.getAirQualityLevel(aqi);
			w.setAirQuality(airQuality + "，" + aqi);
			w.setWindPower(weather.getString("fengli"));
			w.setWindDirection(weather.getString("fengxiang"));
			// 天气
			w.setType(weather.getString("type"));
			// 天气icon
			w.setIcon(WeatherUtils.getWeatherIcon(weather.getString("type")));// icon
			// When the icon lookup yields the white color id, it is painted as a plain background
			// color. Any other id is set as a background resource.
			if (w.getIcon() == R.color.white) {
				activity.iconView.setBackgroundColor(activity.getResources()
						.getColor(w.getIcon()));
			} else {
				activity.iconView.setBackgroundResource(w.getIcon());
			}
			// 天气信息
			activity.weatherView.setText(w.getType()
					+ "，"
					+ WeatherUtils.buildTempRange(w.getHighTemp(), w.getLowTemp()) + "，"
					+ w.getWindPower() + "，" + w.getCurrentTemp());
		} catch (Exception e) {
			CustomToast.showToast(activity, "没有获取到天气信息！");
		}
		super.onSuccess(status, response);
	}
}
