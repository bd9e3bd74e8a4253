package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WeatherTest extends AppTestBase {


	/** How often a CustomToast with this text was shown. */
	private static int shown(String text) {
		int n = 0;
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (text.equals(((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString())) {
				n++;
			}
		}
		return n;
	}

	private static String text(WeatherActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void locatedCityThenAnotherAfterRefresh() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		// The main screen's weather line, for the city the device is in (杭州市), leads to the screen.
		await(() -> main.weatherView.getText().toString().contains("℃"));
		assertEquals("阴，2℃~9℃，3-4级，6℃", main.weatherView.getText().toString());
		main.weatherView.performClick();
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, awaitStarted(WeatherActivity.class)).setup().get();
		await(() -> !text(weather, R.id.today_high).isEmpty() && !text(weather, R.id.vehicle_pm).isEmpty());
		assertEquals("杭州天气", text(weather, R.id.city_textView));
		assertEquals("6℃ 阴 2℃~9℃ 85 良 52 良", text(weather, R.id.curTemp_textView) + " " + text(weather, R.id.weather_textView) + " "
				+ text(weather, R.id.temp_textView) + " " + text(weather, R.id.outside_pm) + " " + text(weather, R.id.outside_pm_grade)
				+ " " + text(weather, R.id.vehicle_pm) + " " + text(weather, R.id.vehicle_pm_grade));
		// Yesterday is history's last day; the fourth is forecast[2].
		assertEquals("8℃ 9℃ 8℃ 10℃ 7℃", text(weather, R.id.yestoday_high) + " " + text(weather, R.id.today_high) + " "
				+ text(weather, R.id.tomarrow_high) + " " + text(weather, R.id.dayAfterTomarrow_high) + " " + text(weather, R.id.forth_high));

		System.setProperty("location.fix", "23.0215,113.1214,佛山市,佛山市禅城区");
		ShadowToast.reset();
		weather.refreshWeatherInfo(null);
		assertEquals("天气更新成功！", awaitToast());
		assertEquals("佛山天气 多云 17℃ 12℃~21℃", text(weather, R.id.city_textView) + " " + text(weather, R.id.weather_textView) + " "
				+ text(weather, R.id.curTemp_textView) + " " + text(weather, R.id.temp_textView));
	}

	@Test
	public void unknownCityNoCityAndLostSessionAreTold() {
		System.setProperty("location.fix", "39.9042,116.4074,北京市,北京市东城区");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		View button = new View(main);
		button.setTag("10");
		main.showClick(button);
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, awaitStarted(WeatherActivity.class)).setup().get();
		// Told twice: on the main screen's weather line and on this screen.
		await(() -> shown("没有获取到城市信息！") == 2 && !text(weather, R.id.vehicle_pm).isEmpty());
		assertEquals("北京天气", text(weather, R.id.city_textView));
		assertEquals("", text(weather, R.id.today_high));

		System.setProperty("location.fix", "39.9042,116.4074,,");
		AppPrefs.cookieStore = null;
		weather.refreshWeatherInfo(null);
		await(() -> shown("获取不到用户正确定位！") == 1 && shown("登录过期，请重新登录！") == 1);
		awaitStarted(TdxLogin.class);
	}
}
