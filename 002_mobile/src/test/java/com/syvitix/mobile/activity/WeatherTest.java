/*
 * Checks the weather screen opened from main-screen entry "10". It shows the city the device is
 * located in, then another city after the location property changes and the screen refreshes. It
 * also reports an unknown city, a missing city and an expired session. The system property
 * "location.fix" gives latitude, longitude, city and district, and takes effect on the next
 * refresh.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeatherTest extends AppTestBase {


	@Test
	public void locatedCityThenAnotherAfterRefresh() {
		// The city the device is in: 杭州市.
		WeatherActivity weather = openFromMain("zhangwei", "zw123456", "10", WeatherActivity.class).get();
		// The screen fills from separate answers for the forecast and the in-car reading, so both
		// fields are awaited before any check.
		await(() -> !text(weather, R.id.today_high).isEmpty() && !text(weather, R.id.vehicle_pm).isEmpty());
		assertEquals("杭州天气", text(weather, R.id.city_textView));
		assertEquals("6℃ 阴 2℃~9℃ 85 良 52 良", text(weather, R.id.curTemp_textView) + " " + text(weather, R.id.weather_textView) + " "
				+ text(weather, R.id.temp_textView) + " " + text(weather, R.id.outside_pm) + " " + text(weather, R.id.outside_pm_grade)
				+ " " + text(weather, R.id.vehicle_pm) + " " + text(weather, R.id.vehicle_pm_grade));
		// Yesterday is history's last day; the fourth is forecast[2].
		assertEquals("8℃ 9℃ 8℃ 10℃ 7℃", text(weather, R.id.yestoday_high) + " " + text(weather, R.id.today_high) + " "
				+ text(weather, R.id.tomarrow_high) + " " + text(weather, R.id.dayAfterTomarrow_high) + " " + text(weather, R.id.forth_high));

		System.setProperty("location.fix", "23.0215,113.1214,佛山市,佛山市禅城区");
		// Toasts are reset so that the awaited success toast can only come from this refresh.
		ShadowToast.reset();
		weather.refreshWeatherInfo(null);
		awaitToast("天气更新成功！");
		assertEquals("佛山天气 多云 17℃ 12℃~21℃", text(weather, R.id.city_textView) + " " + text(weather, R.id.weather_textView) + " "
				+ text(weather, R.id.curTemp_textView) + " " + text(weather, R.id.temp_textView));
	}

	@Test
	public void unknownCityNoCityAndLostSessionAreTold() {
		System.setProperty("location.fix", "39.9042,116.4074,北京市,北京市东城区");
		WeatherActivity weather = openFromMain("zhangwei", "zw123456", "10", WeatherActivity.class).get();
		// Told twice: on the main screen's weather line and on this screen.
		await(() -> toastsShown("没有获取到城市信息！") == 2 && !text(weather, R.id.vehicle_pm).isEmpty());
		assertEquals("北京天气", text(weather, R.id.city_textView));
		// For a city with no forecast the header still names the city, but the forecast fields
		// stay empty.
		assertEquals("", text(weather, R.id.today_high));

		System.setProperty("location.fix", "39.9042,116.4074,,");
		// With an empty city and district and no cookie store, both a location toast and a
		// session-expired toast appear, and the login screen starts.
		AppPrefs.cookieStore = null;
		weather.refreshWeatherInfo(null);
		await(() -> toastsShown("获取不到用户正确定位！") == 1 && toastsShown("登录过期，请重新登录！") == 1);
		awaitStarted(TdxLogin.class);
	}
}
