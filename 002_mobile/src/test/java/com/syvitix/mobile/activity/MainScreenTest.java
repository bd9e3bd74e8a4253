/*
 * Exercises the main screen after a login. It covers the plate and the push alias, then the
 * weather and the air-quality colour, then the auto-scrolling ad banner with its dots. It also
 * covers the two-page menu, whose ten tagged buttons each open a screen, the bottom tabs and the
 * back-press exit prompt. The last test returns to login when the session is gone. Weather and ad
 * data arrive after setup, so each check waits on its view before asserting.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.view.LoopViewPager;
import com.syvitix.mobile.view.MenuViewPager;
import com.syvitix.mobile.view.MoreFunctionViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestBase {

	/**
	 * Sends a real down-then-up touch at (1,1), with the up 50 ms after the down, so the banner
	 * page gets the event sequence of a finger tap rather than a performClick.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Plate, push alias, weather and air quality of the located city, the banner of the login's ads. */
	@Test
	public void homeShowsPlateWeatherAndTheAdBanner() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				login("zhangwei", "zw123456")).setup();
		MainActivity main = c.get();
		assertEquals("粤EA8C21", text(main, R.id.current_np_tv));
		// The push alias is the login name in upper case.
		assertEquals("ZHANGWEI", JPushInterface.alias);
		// location.fix names 杭州市; the weather of 杭州 and the vehicle's pm come back
		TextView weather = main.findViewById(R.id.weather_view);
		await(() -> weather.getText().toString().contains("℃"));
		// The weather line reads: condition, low~high temperature, wind level, then the current
		// temperature.
		assertEquals("阴，2℃~9℃，3-4级，6℃", weather.getText().toString());
		View pm = main.findViewById(R.id.weather_imageView);
		await(() -> pm.getBackground() != null);
		// Air quality is shown only as a background colour, and here it is the colour of the good
		// band.
		assertEquals(main.getColor(R.color.aqi_good_util), ((ColorDrawable) pm.getBackground()).getColor());

		// two ads: two dots, the first lit; a tap opens the first ad's link, "http://" put in front
		LoopViewPager banner = main.findViewById(R.id.loop_ad);
		await(() -> banner.getChildCount() > 0);
		// One dot is shown per ad: two ads show dot_2 and hide dot_3.
		assertEquals(View.VISIBLE, main.findViewById(R.id.dot_2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.dot_3).getVisibility());
		assertEquals(R.drawable.fos_dot, shadowOf(main.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());
		tap(banner.getChildAt(0));
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/team14/winter", link.getDataString());

		// back from the browser the banner goes on one page each 5 s
		c.pause().stop().restart().start().resume();
		// The restart cycle resumes the banner timer, and the page is read after it so that the 5
		// s step is measured from there.
		int page = banner.getCurrentItem();
		// idleFor advances the main looper's clock by 5 s and runs the single page change
		// scheduled in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(page + 1, banner.getCurrentItem());
		assertEquals(R.drawable.fos_dot, shadowOf(main.findViewById(R.id.dot_2).getBackground()).getCreatedFromResId());
	}

	/** An ad with no link still takes its page in the banner. */
	@Test
	public void adWithoutLinkIsShown() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("lina", "ln654321")).setup().get();
		LoopViewPager banner = main.findViewById(R.id.loop_ad);
		await(() -> banner.getChildCount() > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.dot_2).getVisibility());
	}

	/** The menu pages and their ten buttons, the three tabs, the weather line, back. */
	@Test
	public void menuTabsAndBackLeadWhereTheCodeSays() {
		// A maintain count above zero shows the message badge, and opening the maintenance screen
		// resets the count to 0.
		AppPrefs.PrefsHolder.edit().putInt("maintain", 2).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.message).getVisibility());

		MenuViewPager menu = main.findViewById(R.id.child_menu);
		// the arrow towards an end is hidden there
		assertEquals(View.INVISIBLE, main.findViewById(R.id.slide_left).getVisibility());
		// The right arrow moves to page 1, the last page, where the right arrow hides in turn.
		main.findViewById(R.id.slide_right).performClick();
		assertEquals(1, menu.getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.slide_left).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.slide_right).getVisibility());
		// Entry tag-1 is the screen that the button tagged tag opens.
		Class<?>[] pages = { DashBordData.class, AlarmActivity.class, OneKeyScanActivity.class, MaintainActivity.class,
				ViolationQuery.class, ActionActivity.class, VehicleDoorStatusActivity.class, BehaviorActivity.class,
				DriveStatics.class, WeatherActivity.class };
		int found = 0;
		// Both pages are searched for every tag, since each button sits on only one of them, and
		// found must reach ten.
		for (int tag = 1; tag <= 10; tag++) {
			for (int page = 0; page < 2; page++) {
				View b = menu.getChildAt(page).findViewWithTag(String.valueOf(tag));
				if (b != null) {
					b.performClick();
					awaitStarted(pages[tag - 1].asSubclass(Activity.class));
					found++;
				}
			}
		}
		assertEquals(10, found);
		assertEquals(0, AppPrefs.PrefsHolder.getInt("maintain", -1));

		main.findViewById(R.id.other_btn).performClick();
		MoreFunctionViewPager more = main.findViewById(R.id.more_function_viewPager);
		main.findViewById(R.id.more_fun).performClick();
		// The more tab selects page 2 of the more-function pager and colours its label with the
		// main colour.
		assertEquals(2, more.getCurrentItem());
		assertEquals(main.getColor(R.color.main), ((TextView) main.findViewById(R.id.more_fun)).getCurrentTextColor());
		main.findViewById(R.id.vehicle_status_btn).performClick();
		// Switching to vehicle status replaces the more-function content, so its pager can no
		// longer be found.
		assertNull(main.findViewById(R.id.more_function_viewPager));
		main.findViewById(R.id.weather_view).performClick();
		awaitStarted(WeatherActivity.class);
		main.findViewById(R.id.loc_map_btn).performClick();
		awaitStarted(VehicleLocationMapActivity.class);

		// The first back press only shows the exit warning instead of leaving.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		awaitToast("再点击一次退出程序！");
	}

	/** The session has gone: the main screen's first request sends the user back to login. */
	@Test
	public void lostSessionGoesBackToLogin() {
		Intent start = login("zhangwei", "zw123456");
		// The cookie store is dropped after login, so the main screen's first request is answered
		// as an expired session.
		AppPrefs.cookieStore = null;
		Robolectric.buildActivity(MainActivity.class, start).setup();
		awaitStarted(TdxLogin.class);
		awaitToast("登录过期，请重新登录！");
	}
}
