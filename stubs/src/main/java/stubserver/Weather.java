/*
 * Answers city-info and recent-weather requests from the shared data's weather array, matching a
 * city by name with one trailing 市 dropped and deep-copying each day stamped with a date counted
 * from today and its weekday.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in for the app's back end, weather: answers the weather service's GETs
 * (apis.baidu.com/apistore/weatherservice/cityinfo?cityname= and .../recentweathers?cityname=&cityid=)
 * that reach the server as the JVM's proxy, from the cities in data.json, dated from today.
 */
final class Weather {
	private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

	private Weather() {
	}

	static JsonObject answer(String path, Map<String, String> query) {
		JsonObject city = city(query.getOrDefault("cityname", ""));
		if (city == null) {
			return obj("errNum", -1, "errMsg", "城市不存在");
		}
		if (path.endsWith("/cityinfo")) {
			return obj("errNum", 0, "errMsg", "success", "retData", obj("cityName", str(city, "city"),
					"provinceName", str(city, "province"), "cityCode", str(city, "cityCode")));
		}
		if (path.endsWith("/recentweathers")) {
			LocalDate today = LocalDate.now();
			JsonObject t = dated(city.getAsJsonObject("today"), today);
			JsonArray history = new JsonArray();
			JsonArray past = city.getAsJsonArray("history");
			for (int i = 0; i < past.size(); i++) {
				history.add(dated(past.get(i).getAsJsonObject(), today.minusDays(past.size() - i)));
			}
			JsonArray forecast = new JsonArray();
			JsonArray next = city.getAsJsonArray("forecast");
			for (int i = 0; i < next.size(); i++) {
				forecast.add(dated(next.get(i).getAsJsonObject(), today.plusDays(i + 1)));
			}
			return obj("errNum", 0, "errMsg", "success", "retData", obj("city", str(city, "city"),
					"cityid", str(city, "cityCode"), "today", t, "forecast", forecast, "history", history));
		}
		return obj("errNum", -1, "errMsg", "no such service");
	}

	/** By name, with or without its last "市". */
	private static JsonObject city(String name) {
		String n = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
		for (JsonElement e : data.getAsJsonArray("weather")) {
			if (str(e.getAsJsonObject(), "city").equals(n)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject dated(JsonObject day, LocalDate date) {
		JsonObject o = day.deepCopy();
		o.addProperty("date", date.format(StubServer.DAY));
		o.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
		return o;
	}
}
