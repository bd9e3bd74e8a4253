/*
 * Maps weather data to what the screens show: an AQI value to one of six bands, each with a label,
 * an R.color id and an R.drawable id, and a weather type text to an icon. The three AQI getters
 * all index by getAirQualityBand, so their arrays must keep the same band order and a length of
 * six.
 */
package com.syvitix.mobile.util;

import com.syvitix.mobile.R;

/**
 * 天气工具类: the weather service's key and URLs, and the texts, colours and icons for air
 * quality and weather types.
 */
public class WeatherUtils {

	/** Key for the weather service, handed to ApiStoreSDK.init. */
	public static String apiKey = "YOUR_APISTORE_KEY";

	/** 城市信息: cityname → retData.cityCode */
	public static String cityInfoUrl = "http://apis.baidu.com/apistore/weatherservice/cityinfo";

	/** 近期天气: cityname, cityid → retData.today, history, forecast */
	public static String recentWeatherUrl = "http://apis.baidu.com/apistore/weatherservice/recentweathers";

	/**
	 * 空气质量等级: 0-50 优, 51-100 良, 101-150 轻度污染, 151-200 中度污染, 201-300 重度污染,
	 * above 300 严重污染.
	 */
	public static String getAirQualityLevel(float aqi) {
		String[] levels = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };
		return levels[getAirQualityBand(aqi)];
	}

	/** 空气质量等级的颜色, an R.color id */
	public static int getAirQualityColor(float aqi) {
		int[] colors = { R.color.aqi_excellent_util, R.color.aqi_good_util, R.color.aqi_light_util,
				R.color.aqi_moderate_util, R.color.aqi_heavy_util, R.color.aqi_severe_util };
		return colors[getAirQualityBand(aqi)];
	}

	/** 空气质量等级的背景图, an R.drawable id */
	public static int getAirQualityIcon(float aqi) {
		int[] icons = { R.drawable.aqi_excellent_util, R.drawable.aqi_good_util,
				R.drawable.aqi_light_util, R.drawable.aqi_moderate_util, R.drawable.aqi_heavy_util,
				R.drawable.aqi_severe_util };
		return icons[getAirQualityBand(aqi)];
	}

	/**
	 * 天气图标, an R.drawable id, or R.color.white for a type it does not know (and for null).
	 */
	public static int getWeatherIcon(String type) {
		// R.color.white is a colour id, not a drawable, and callers get it for null and for
		// unmatched types alike.
		int icon = R.color.white;
		if (type == null) {
			return icon;
		}
		// Exact matches come first, then substring tests whose order decides mixed types: 雷 comes
		// before 雨, so 雷阵雨 gets the thunder icon, and 雨夹雪 comes before both 雪 and 雨, so sleet is
		// not taken as snow or rain.
		if (type.equals("晴")) {
			icon = R.drawable.weather_sunny_util;
		} else if (type.equals("多云")) {
			icon = R.drawable.weather_cloudy_util;
		} else if (type.equals("阴")) {
			icon = R.drawable.weather_overcast_util;
		} else if (type.contains("雷")) {
			// 雷阵雨, 雷阵雨伴有冰雹
			icon = R.drawable.weather_thunder_util;
		} else if (type.contains("雨夹雪")) {
			icon = R.drawable.weather_sleet_util;
		} else if (type.contains("雪")) {
			// 阵雪, 小雪 … 暴雪, 小到中雪 …
			icon = R.drawable.weather_snow_util;
		} else if (type.contains("雨")) {
			// 阵雨, 小雨 … 特大暴雨, 冻雨, 小到中雨 …
			icon = R.drawable.weather_rain_util;
		} else if (type.contains("雾")) {
			icon = R.drawable.weather_fog_util;
		} else if (type.contains("霾")) {
			icon = R.drawable.weather_haze_util;
		} else if (type.contains("沙") || type.contains("尘")) {
			// 沙尘暴, 强沙尘暴, 浮尘, 扬沙
			icon = R.drawable.weather_dust_util;
		}
		return icon;
	}

	/** 温度范围, e.g. "15℃~25℃" from high "25℃" and low "15℃" */
	public static String buildTempRange(String highTemp, String lowTemp) {
		// Low comes first, then high, joined by ~ with nothing added, so both strings must already
		// carry their units; a null argument shows as the text null.
		return lowTemp + "~" + highTemp;
	}

	/**
	 * Bounds are inclusive at the top: 50 gives band 0 and 50.5 gives band 1, while 300 is band 4
	 * and anything above is band 5. Negative values fall in band 0, and NaN fails every test and
	 * lands in band 5.
	 */
	private static int getAirQualityBand(float aqi) {
		int band;
		if (aqi <= 50) {
			band = 0;
		} else if (aqi <= 100) {
			band = 1;
		} else if (aqi <= 150) {
			band = 2;
		} else if (aqi <= 200) {
			band = 3;
		} else if (aqi <= 300) {
			band = 4;
		} else {
			band = 5;
		}
		return band;
	}
}
