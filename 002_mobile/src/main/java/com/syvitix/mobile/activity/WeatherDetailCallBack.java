/*
 * Second step of the weather lookup: turns the weather reply for one city into WeatherActivity's
 * header, air-quality block, tips and day strip. retData supplies today, history and forecast.
 * Each is read into locals first, and only then are the activity's views filled, ending with a
 * success toast.
 */
package com.syvitix.mobile.activity;

import com.baidu.apistore.sdk.ApiCallBack;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.util.WeatherUtils;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All parsing happens before the first view is changed, so any JSON error skips the update and
 * shows the failure toast.
 */
class WeatherDetailCallBack extends ApiCallBack {

	/**
	 * 外部Activity
	 */
	final WeatherActivity activity;

	/**
	 * 天气接口回调构造器
	 * 
	 * @param activity 外部Activity
	 */
	WeatherDetailCallBack(WeatherActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取成功重载
	 * 
	 * @param status 状态
	 * @param responseString 应答Json串
	 */
	@Override
	public void onSuccess(int status, String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// retData.today is required; if it is absent, the read throws and ends in the failure
			// toast.
			JSONObject todayObject = jsonObject.getJSONObject("retData").getJSONObject("today");
			String curTemp = todayObject.getString("curTemp");//当前温度
			String highTemp = todayObject.getString("hightemp");//最高温
			String lowTemp = todayObject.getString("lowtemp");//最低温
			// An empty aqi, or the literal string "null", leaves the index at 0. A non-numeric
			// value throws and is handled as a failed update.
			int airQualityIndex = 0;
			String aqi = todayObject.getString("aqi");
			if (!StringUtils.isEmpty(aqi) && !aqi.equals("null")) {
				// Example: aqi "85" gives index 85, which is shown as "85" and passed to the grade
				// and icon lookups.
				airQualityIndex = Integer.parseInt(todayObject.getString("aqi"));
			}
			// The same index drives the grade text and the grade background icon below.
			String outsidePmGrade = WeatherUtils.getAirQualityLevel(airQualityIndex);//空气质量指数等级
			String fengli = todayObject.getString("fengli");//风力
			String weather = todayObject.getString("type");//晴或多云等
			int weatherIcon = WeatherUtils.getWeatherIcon(weather);//天气图标
			// Date and weekday are joined with two spaces.
			String date = todayObject.getString("date") + "  " + todayObject.getString("week");//日期
			JSONArray indexArray = todayObject.getJSONArray("index");
			String cleanTips = "";
			String sports = "";//运动指数
			// getJSONArray throws rather than returning null when index is absent, so a missing
			// key fails the whole update and only an empty array leaves both tips empty.
			if (indexArray != null && indexArray.length() > 0) {
				// Only codes "xc" and "yd" are read; if either repeats, the last entry wins.
				for (int i = 0; i < indexArray.length(); i++) {
					JSONObject indexObj = indexArray.getJSONObject(i);
					String key = indexObj.getString("code");
					if (key.equals("xc")) {
						cleanTips = indexObj.getString("details");
					} else if (key.equals("yd")) {
						sports = indexObj.getString("details");
					}
				}
			}
			// history is required in the same way; when it is empty, yesterday's strings stay ""
			// and getWeatherIcon receives "".
			JSONArray yesJsonArray = jsonObject.getJSONObject("retData").getJSONArray("history");
			String yesHightTemp = "";//昨日最高温
			String yesLowTemp = "";//昨日最低温
			String yesWeather = "";//昨日天气
			if (yesJsonArray != null && yesJsonArray.length() > 0) {
				// The last history entry is used as yesterday.
				yesHightTemp = yesJsonArray.getJSONObject(yesJsonArray.length() - 1).getString("hightemp");
				yesLowTemp = yesJsonArray.getJSONObject(yesJsonArray.length() - 1).getString("lowtemp");
				yesWeather = yesJsonArray.getJSONObject(yesJsonArray.length() - 1).getString("type");
			}
			JSONArray forecastArray = jsonObject.getJSONObject("retData").getJSONArray("forecast");
			// These stay null when forecast is empty; TextView.setText(null) then shows empty
			// text.
			String highTempTom = null;//明天最高温
			String lowTempTom = null;//明天最低温
			String weatherTom = null;//明天天气
			String highTempAfterTom = null;//后天最高温
			String lowTempAfterTom = null;//后天最低温
			String weatherAfterTom = null;//后天天气
			String dateThir = null;//第三天星期
			String highTempThir = null;//第三天最高温
			String lowTempThir = null;//第三天最低温
			String weatherThir = null;//第三天天气
			// A non-empty forecast needs at least three entries; with fewer, getJSONObject throws
			// and nothing is shown.
			if (forecastArray != null && forecastArray.length() > 0) {
				// Entry 0 is tomorrow and entry 1 is the day after.
				highTempTom = forecastArray.getJSONObject(0).getString("hightemp");
				lowTempTom = forecastArray.getJSONObject(0).getString("lowtemp");
				weatherTom = forecastArray.getJSONObject(0).getString("type");
				highTempAfterTom = forecastArray.getJSONObject(1).getString("hightemp");
				lowTempAfterTom = forecastArray.getJSONObject(1).getString("lowtemp");
				weatherAfterTom = forecastArray.getJSONObject(1).getString("type");
				// The third entry feeds the forth* views.
				dateThir = forecastArray.getJSONObject(2).getString("week");
				highTempThir = forecastArray.getJSONObject(2).getString("hightemp");
				lowTempThir = forecastArray.getJSONObject(2).getString("lowtemp");
				weatherThir = forecastArray.getJSONObject(2).getString("type");
			}
			// Views are filled only after every value above was read: header, tips, air quality,
			// then the day strip.
			activity.iconView.setBackgroundResource(weatherIcon);//头部天气图标
			activity.todayDate.setText(date);//头部日期
			activity.curTempView.setText(curTemp);//头部温度
			activity.weatherView.setText(weather);//头部天气
			activity.windView.setText(fengli);//头部风力
			activity.tempView.setText(WeatherUtils.buildTempRange(highTemp, lowTemp));//头部温度范围
			activity.cleanTipsView.setText(cleanTips);
			activity.sportsTipsView.setText(sports);//运动指数
			activity.outsidePmView.setText(String.valueOf(airQualityIndex));//指数
			activity.outsidePmGradeView.setText(outsidePmGrade);//级别
			activity.outsidePmGradeView.setBackgroundResource(WeatherUtils.getAirQualityIcon(airQualityIndex));//图标
			activity.forthDate.setText(dateThir);//第三天星期
			activity.forthHigh.setText(highTempThir);//最高温
			activity.forthLow.setText(lowTempThir);//最低温
			activity.forthIcon.setBackgroundResource(WeatherUtils.getWeatherIcon(weatherThir));//天气图标
			activity.yesterdayHigh.setText(yesHightTemp);//昨天最高温
			activity.yesterdayLow.setText(yesLowTemp);//昨天最低温
			activity.yesterdayIcon.setBackgroundResource(WeatherUtils.getWeatherIcon(yesWeather));//昨天天气图标
			// The strip's today icon reuses the header icon computed from today's type.
			activity.todayIcon.setBackgroundResource(weatherIcon);//今天天气图标
			activity.todayHigh.setText(highTemp);//今天最高温
			activity.todayLow.setText(lowTemp);//今天最低温
			activity.tomorrowHigh.setText(highTempTom);//明天最高温
			activity.tomorrowLow.setText(lowTempTom);//明天最低温
			activity.tomorrowIcon.setBackgroundResource(WeatherUtils.getWeatherIcon(weatherTom));//明天天气图标
			activity.dayAfterTomorrowHigh.setText(highTempAfterTom);//后天最高温
			activity.dayAfterTomorrowLow.setText(lowTempAfterTom);//后天最低温
			activity.dayAfterTomorrowIcon.setBackgroundResource(WeatherUtils.getWeatherIcon(weatherAfterTom));//后天天气图标
			// Reached only if every view update above completed.
			CustomToast.showToast(activity, "天气更新成功！");
		} catch (Exception e) {
			CustomToast.showToast(activity, "没有获取到天气信息！");
		}
		// Called after both the success and the failure path.
		super.onSuccess(status, responseString);
	}

}
