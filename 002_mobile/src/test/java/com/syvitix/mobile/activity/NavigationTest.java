/*
 * Drives navigation from the vehicle map screen under Robolectric. A location fix is put in the
 * "location.fix" system property, and the map's locate button shows it in a bubble. openNavigation
 * then carries the map's current place into NavigationMainActivity. The first test covers
 * destination search, in-app guidance when no map app is installed, and the external route once a
 * com.baidu.BaiduMap package is registered. The second covers the refusals without a fix and with
 * an empty search. System properties are JVM-wide, so each test sets or clears the property before
 * opening the map.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.VehicleLocationTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class NavigationTest extends AppTestBase {

	/** The map screen's navigation button. */
	private static NavigationMainActivity openNavigation(VehicleLocationMapActivity map) {
		// ShadowEnvironment state is global, so marking storage mounted before the button press
		// also holds for the screen started next.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		map.navigation(null);
		// Robolectric does not launch started activities itself. The button only records a start,
		// and the screen is built and set up from the Intent that awaitStarted yields.
		return Robolectric.buildActivity(NavigationMainActivity.class, awaitStarted(NavigationMainActivity.class))
				.setup().get();
	}

	@Test
	public void fromWhereIAmToAPickedPlaceInAppOrInTheBaiduMapApp() {
		System.setProperty("location.fix", "23.0159,113.1127,佛山市,佛山市禅城区季华五路18号");
		VehicleLocationMapActivity map = openMap("zhangwei", "zw123456");
		// userLocate is only called once the map's own bubble view is attached to a parent.
		await(() -> map.mPopView != null && map.mPopView.getParent() != null);
		map.userLocate(null);
		await(() -> map.popView != null);
		assertEquals("您的位置", text(map.popView, R.id.map_bubbleTitle));
		assertEquals("佛山市禅城区季华五路18号（在佛山市禅城区季华五路18号附近）", text(map.popView, R.id.map_bubbleText));
		assertEquals("user", map.marker.getTitle());
		// Comparing the marker position and the camera target as LatLng strings shows the map is
		// centred on the fix.
		assertEquals(map.marker.getPosition().toString(), map.mBaiduMap.getMapStatus().target.toString());

		NavigationMainActivity navi = openNavigation(map);
		// The navi SDK's key check is refused; its engine starts all the same.
		awaitToast("key校验失败, 无授权服务，key未通过");
		// The carried-over address uses ASCII parentheses, where the bubble showed full-width
		// ones.
		assertEquals("佛山市禅城区季华五路18号(在佛山市禅城区季华五路18号附近)", text(navi, R.id.currentplace_tv));
		navi.navi(null);
		// With the destination field still empty, navi refuses with a toast before any routing.
		awaitToast("请输入目的地！");

		type(navi, R.id.destinationplace_edit, "千灯湖");
		ListView places = (ListView) navi.findViewById(R.id.placeList);
		// The place search fills the adapter asynchronously, so the test waits for exactly one
		// suggestion for the typed text.
		await(() -> places.getAdapter().getCount() == 1);
		// populateItems makes the ListView create its child rows, so getChildAt(0) is not null.
		shadowOf(places).populateItems();
		assertEquals("佛山市千灯湖", text(places.getChildAt(0), R.id.place_tv));
		// Picking the suggestion fills both the destination city field and the destination place
		// field.
		shadowOf(places).performItemClick(0);
		assertEquals("佛山市", text(navi, R.id.destinationcity_edit));
		assertEquals("佛山市千灯湖", text(navi, R.id.destinationplace_edit));

		// No Baidu map app: 是 turns to the app's own guidance, which the refused key ends at once.
		navi.navi(null);
		// The latest dialog is the prompt that navi shows while no map app package is registered.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("系统提示", text(ask, R.id.dialog_common_title));
		ask.findViewById(R.id.dialog_common_positive).performClick();
		NaviGuideActivity guide = Robolectric.buildActivity(NaviGuideActivity.class,
				awaitStarted(NaviGuideActivity.class)).setup().get();
		assertTrue(guide.isFinishing());

		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		// Once this package is registered with the shadow package manager, the next navi call
		// hands off through an Intent addressed to it instead of asking.
		shadowOf(app().getPackageManager()).installPackage(baiduMap);
		navi.navi(null);
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// The destination query parameter ends with the picked place's name after the "|name:"
		// separator.
		assertTrue(route.getDataString(), route.getData().getQueryParameter("destination").endsWith("|name:佛山市千灯湖"));
	}

	@Test
	public void noFixNoNavigationAndAnEmptyPlaceNoSearch() {
		// With the property cleared, the screens get no fix, so navi must refuse.
		System.clearProperty("location.fix");
		NavigationMainActivity navi = openNavigation(openMap("zhangwei", "zw123456"));
		awaitToast("key校验失败, 无授权服务，key未通过");
		navi.navi(null);
		awaitToast("没有获取到当前定位信息，请开启定位或者网络后再试！");
		type(navi, R.id.destinationplace_edit, "");
		// Idling the main looper runs any search posted by the empty input; the adapter still
		// holds nothing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) navi.findViewById(R.id.placeList)).getAdapter().getCount());
	}
}
