/*
 * Covers navigation started from a pushed message. MessageShowActivity gets a JSON destination in
 * the "navigation" extra and shows a confirm dialog naming it. On confirm, it hands a route to the
 * Baidu map app, or asks for the app to be installed, and finishes either way. confirmPushed is
 * the shared path: set up the screen, idle the main looper so the dialog exists, check its text
 * and press confirm. The last test ends the screen before any fix arrives.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PushedNavigationTest extends AppTestBase {

	/**
	 * Holds the pushed destination's name, longitude (DLon) and latitude (DLat).
	 */
	private static final String PUSH = "{\"DPosition\":\"西湖文化广场\",\"DLon\":120.1650,\"DLat\":30.2770}";

	private static MessageShowActivity confirmPushed() {
		Intent push = new Intent(app(), MessageShowActivity.class).putExtra("navigation", PUSH);
		MessageShowActivity show = Robolectric.buildActivity(MessageShowActivity.class, push).setup().get();
		// Idling runs the posted work, so getLatestDialog finds the confirm dialog rather than
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("即将从当前点导航到'西湖文化广场'目的地", text(dialog, R.id.describe));
		dialog.findViewById(R.id.confirm).performClick();
		return show;
	}

	/** The pushed destination is confirmed; the map app routes from the device's fix to it, in BD-09. */
	@Test
	public void yesNavigatesFromTheFixToTheDestination() {
		PackageInfo map = new PackageInfo();
		map.packageName = "com.baidu.BaiduMap";
		shadowOf(app().getPackageManager()).installPackage(map);
		MessageShowActivity show = confirmPushed();
		Uri route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
		// The origin is the device's fix, in the form "latlng:lat,lng|name:...".
		assertEquals("latlng:30.2741,120.1551|name:从这里开始", route.getQueryParameter("origin"));
		// For example, "latlng:30.27,120.16|name:X" splits on ':', ',' and '|' into latlng, 30.27,
		// 120.16, name, X. So end[1] is the latitude and end[2] the longitude.
		String[] end = route.getQueryParameter("destination").split("[:,|]");
		assertEquals(30.2770, Double.parseDouble(end[1]), 0.02);
		assertEquals(120.1650, Double.parseDouble(end[2]), 0.02);
		// The latitude is within 0.02 of the pushed value but differs from its plain text, so it
		// was converted rather than copied.
		assertTrue(!end[1].equals("30.277"));
		assertTrue(show.isFinishing());
	}

	@Test
	public void withoutTheMapAppAsksToInstallIt() {
		MessageShowActivity show = confirmPushed();
		awaitToast("请先安装百度地图客户端！");
		assertTrue(show.isFinishing());
	}

	/** Left before the device had a fix: the location client stops with the screen. */
	@Test
	public void leftBeforeAFixTheLocationStops() {
		// Without the property, no fix arrives, and the location client is still running when the
		// screen is closed.
		System.clearProperty("location.fix");
		ActivityController<MessageShowActivity> show = Robolectric.buildActivity(MessageShowActivity.class,
				new Intent(app(), MessageShowActivity.class).putExtra("navigation", PUSH)).setup();
		// The full lifecycle down to destroy must leave the client stopped.
		show.pause().stop().destroy();
		assertFalse(show.get().locationClient.isStarted());
	}
}
