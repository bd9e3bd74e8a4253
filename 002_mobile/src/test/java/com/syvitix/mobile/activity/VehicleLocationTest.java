/*
 * Checks the live vehicle map for three cases. With one vehicle, it covers the marker, the info
 * bubble, refresh, the layer switches and the timed auto-refresh. With a fleet, a vehicle whose
 * service has expired is left off the map, and one vehicle is picked from a list. It also covers
 * the toast for each kind of failed location answer. openMap is shared with VehicleHistoryTest: it
 * logs in, presses the main screen's map button and builds the map activity from the intent that
 * press started. firstOverlay lets the waits detect, by object identity, when a refresh has
 * replaced the drawn marker.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.data.model.VehicleInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VehicleLocationTest extends AppTestBase {

	/** From the main screen's map button, as a user opens it. */
	static VehicleLocationMapActivity openMap(String user, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user, password)).setup().get();
		main.findViewById(R.id.loc_map_btn).performClick();
		return Robolectric.buildActivity(VehicleLocationMapActivity.class, awaitStarted(VehicleLocationMapActivity.class))
				.setup().get();
	}

	private static Overlay firstOverlay(VehicleLocationMapActivity map) {
		// Returning null on an empty map lets the awaits poll safely while the overlays are
		// cleared and redrawn.
		return map.mBaiduMap.getOverlays().isEmpty() ? null : map.mBaiduMap.getOverlays().get(0);
	}

	@Test
	public void oneVehicleShownWithItsAddressRefreshedAndSwitched() {
		VehicleLocationMapActivity map = openMap("zhangwei", "zw123456");
		await(() -> map.findViewById(R.id.map_bubbleText) != null);
		View bubble = map.mPopView;
		assertEquals("粤EA8C21", text(map, R.id.map_title));
		assertEquals("粤EA8C21", text(bubble, R.id.map_bubbleTitle));
		String info = text(bubble, R.id.map_bubbleText);
		// The bubble text is matched in two pieces because the location time and the exact
		// coordinates after the fixed fields are not pinned.
		assertTrue(info, info.startsWith("里程：23518.6公里\n速度：0.0km/h\n当前车内pm值：52\n方向：东北\n剩余油量：62%\n定位时间：\n"));
		assertTrue(info, info.contains("参考位置：东经113.16"));
		Marker marker = (Marker) firstOverlay(map);
		assertEquals(1, map.mBaiduMap.getOverlays().size());
		// The camera is centred on the marker at zoom 14.
		assertEquals(marker.getPosition(), map.mBaiduMap.getMapStatus().target);
		assertEquals(14f, map.mBaiduMap.getMapStatus().zoom, 0);
		bubble.performClick();
		assertEquals(View.GONE, bubble.findViewById(R.id.map_bubbleText).getVisibility());

		// Refresh: the old marker and bubble give way to the new ones.
		map.refreshVehicleLocation(null);
		// A refresh replaces both the marker and the pop view with new objects, so identity checks
		// plus a parent on the new bubble show that drawing has finished; the counts after it show
		// the old ones were removed, not stacked.
		await(() -> firstOverlay(map) != marker && map.mPopView != bubble && map.mPopView.getParent() != null);
		assertEquals(1, map.mBaiduMap.getOverlays().size());
		assertEquals(1, map.mMapView.getChildCount());

		// The layer panel and its switches.
		ImageButton layers = new ImageButton(map);
		map.showSwitch(layers);
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_switch_view).getVisibility());
		// The site switch toggles the satellite map and the traffic switch toggles traffic, so a
		// second press on the site switch returns to the normal map type.
		map.findViewById(R.id.loc_site_slip).performClick();
		map.findViewById(R.id.loc_trafic_slip).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.mBaiduMap.getMapType());
		assertTrue(map.mBaiduMap.isTrafficEnabled());
		map.findViewById(R.id.loc_site_slip).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.mBaiduMap.getMapType());

		// Auto-refresh: at once, then every 10 s.
		Overlay before = firstOverlay(map);
		// Turning auto-refresh on loads once at once; idling the main looper for 10 s must then
		// bring another replacement, which proves the load repeats on that looper.
		map.findViewById(R.id.loc_move_slip).performClick();
		await(() -> firstOverlay(map) != null && firstOverlay(map) != before);
		Overlay first = firstOverlay(map);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await(() -> firstOverlay(map) != null && firstOverlay(map) != first);
		map.showSwitch(layers);
		assertEquals(View.GONE, map.findViewById(R.id.map_switch_view).getVisibility());
	}

	@Test
	public void fleetShownAndOneVehiclePickedFromTheList() {
		VehicleLocationMapActivity map = openMap("lina", "ln654321");
		// 粤EF2017's service has run out: it is left off the map.
		await(() -> map.mLocations.size() == 2);
		assertEquals(2, map.mBaiduMap.getOverlays().size());
		// The order of mLocations is not fixed, so the current vehicle is found by its plate.
		VehicleInfo current = map.mLocations.get(0).getPlate().equals("粤EB5536") ? map.mLocations.get(0) : map.mLocations.get(1);
		assertEquals("粤EB5536", text(current.getView(), R.id.map_bubbleTitle));
		// In a fleet the bubble starts collapsed, and a tap expands it with that vehicle's
		// details.
		assertEquals(View.GONE, current.getView().findViewById(R.id.map_bubbleText).getVisibility());
		assertEquals(current.getPosition(), map.mBaiduMap.getMapStatus().target);
		current.getView().performClick();
		assertTrue(text(current.getView(), R.id.map_bubbleText).startsWith("里程：41230.2公里"));

		ImageButton vehicles = new ImageButton(map);
		map.vehicleLocate(vehicles);
		assertEquals(View.VISIBLE, map.findViewById(R.id.vehicles_layout).getVisibility());
		ListView list = (ListView) map.findViewById(R.id.vehicles_list);
		// The list holds all three vehicles, including the one left off the map.
		assertEquals(3, list.getAdapter().getCount());
		// 粤EB5536: its locate command, then its position, drawn in place of the old one.
		shadowOf(list).performItemClick(0);
		// Picking row 0 sends a locate command and then draws a new VehicleInfo in place of the
		// old one. The wait checks that the old object is gone, that the map view holds two
		// children with the new one attached, and that zoom is back at 14.
		await(() -> !map.mLocations.contains(current) && map.mMapView.getChildCount() == 2
				&& map.mMapView.getChildAt(1).getParent() != null && map.mBaiduMap.getMapStatus().zoom == 14f);
		// selected indexes mLocations at the vehicle just picked, whose bubble opens expanded.
		VehicleInfo picked = map.mLocations.get(map.selected);
		assertEquals("粤EB5536", text(picked.getView(), R.id.map_bubbleTitle));
		assertEquals(View.VISIBLE, picked.getView().findViewById(R.id.map_bubbleText).getVisibility());
		assertEquals(2, map.mBaiduMap.getOverlays().size());
		// Row 1 is the expired vehicle, so picking it brings the service-expired toast instead of
		// a locate.
		shadowOf(list).performItemClick(1);
		awaitToast("服务已过期，请及时续费!");
		map.vehicleLocate(vehicles);
		assertEquals(View.GONE, map.findViewById(R.id.vehicles_layout).getVisibility());
	}

	@Test
	public void failedRefreshesTellWhyAndAutoRefreshGoesOn() {
		// The map is built here instead of through openMap so that the network can be removed
		// between the button press and the activity's first load.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		main.findViewById(R.id.loc_map_btn).performClick();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		VehicleLocationMapActivity map = Robolectric.buildActivity(VehicleLocationMapActivity.class,
				awaitStarted(VehicleLocationMapActivity.class)).setup().get();
		// With no active network the first load fails with a toast; once the network is restored,
		// turning auto-refresh on must still draw the bubble.
		awaitToast("网络连接断开!");
		shadowOf(cm).setActiveNetworkInfo(network);
		map.findViewById(R.id.loc_move_slip).performClick();
		await(() -> map.mPopView != null && map.mPopView.getParent() != null);

		// Each reply hands the screen a crafted answer, and the toast that follows shows which
		// branch handled it: a null latitude, an empty detail, a non-zero flag, and then a body
		// that is not JSON.
		reply(map, 4, "{\"flag\":\"0\",\"detailInfo\":{\"latitude\":null}}");
		awaitToast("当前无位置信息,请稍后重试!");
		reply(map, 4, "{\"flag\":\"0\",\"detailInfo\":\"\"}");
		awaitToast("无定位信息！");
		reply(map, 2, "{\"flag\":\"1\"}");
		awaitToast("定位失败,请稍后再试！");
		reply(map, 4, "io");
		awaitToast("请求失败，请稍后再试！");
		// The fleet's pick: its position too may be missing.
		reply(map, 3, "{\"flag\":\"0\",\"detailInfo\":{\"numberPlate\":\"粤EA8C21\",\"latitude\":null}}");
		awaitToast("当前无位置信息,请稍后重试!");
		assertTrue(map.mBaiduMap.getOverlays().isEmpty());
		// The auto-refresh turned on earlier still fires after these failures and redraws within
		// the next 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await(() -> map.mPopView.getParent() != null && !map.mBaiduMap.getOverlays().isEmpty());
	}
}
