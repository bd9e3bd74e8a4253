/*
 * Tests trip track playback. openTrack uses VehicleHistoryTest's helpers to open the history list,
 * steps back one day and picks the first trip. It builds VehicleHistoryMapActivity from the
 * started Intent, then waits until the map holds three overlays. The main test checks the trip
 * summary, the polyline with start and end markers, and the marker bubbles. It then checks the
 * sliding drawer after auto playback, paging between the day's two trips, and a reply with no
 * coordinates. The other test checks that an ended session finishes the screen.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.VehicleHistoryTest.list;
import static com.syvitix.mobile.activity.VehicleHistoryTest.openHistory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.view.MultiDirectionSlidingDrawer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrackPlaybackTest extends AppTestBase {

	private static List<Overlay> overlays(VehicleHistoryMapActivity track) {
		return track.mapView.getMap().getOverlays();
	}

	/** Yesterday's first trip, picked in the day's list. */
	private static VehicleHistoryMapActivity openTrack() {
		VehicleHistoryActivity history = openHistory();
		history.findViewById(R.id.preDate).performClick();
		await(() -> list(history).getAdapter().getCount() == 3);
		// Clicking list position 1 gives currentPos 0 in the Intent, so the first trip sits one
		// row below the top of the list.
		shadowOf(list(history)).performItemClick(1);
		Intent intent = awaitStarted(VehicleHistoryMapActivity.class);
		assertEquals(0, intent.getIntExtra("currentPos", -1));
		VehicleHistoryMapActivity track = Robolectric.buildActivity(VehicleHistoryMapActivity.class, intent).setup().get();
		// The three overlays are the track polyline followed by the start marker and the end
		// marker, in the order asserted below.
		await(() -> overlays(track).size() == 3);
		return track;
	}

	@Test
	public void tripTrackDrawnWithStartAndEndAndPaged() {
		VehicleHistoryMapActivity track = openTrack();
		assertEquals("07:50:05 - 08:18:26", text(track, R.id.showDate));
		assertEquals("0.74L", text(track, R.id.oilConsume));
		assertEquals("8.2km", text(track, R.id.mileageDrive));
		assertEquals("28分钟", text(track, R.id.driveTimeSum));
		assertEquals("56km/h", text(track, R.id.maxSpeed));
		List<Overlay> drawn = overlays(track);
		List<?> line = ((Polyline) drawn.get(0)).getPoints();
		assertEquals(8, line.size());
		Marker start = (Marker) drawn.get(1);
		Marker end = (Marker) drawn.get(2);
		assertEquals(line.get(0), start.getPosition());
		// The end marker sits on the last of the eight points, index 7.
		assertEquals(line.get(7), end.getPosition());
		assertEquals(View.VISIBLE, track.findViewById(R.id.pm_layout).getVisibility());

		// Marker taps: one bubble at a time.
		BaiduMap map = track.mapView.getMap();
		assertTrue(map.performMarkerClick(start));
		assertEquals("起点：佛山市禅城区季华五路18号", text(track.overlayView, R.id.map_bubbleText));
		assertTrue(map.performMarkerClick(end));
		assertEquals("终点：佛山市南海区桂城千灯湖环宇城", text(track.overlayView, R.id.map_bubbleText));
		// After two taps, the map view holds one child, so each tap replaces the previous bubble
		// rather than adding another.
		assertEquals(1, track.mapView.getChildCount());

		// Playback: a second after the first track the drawer is reset; the summary then opens on a tap.
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) track.findViewById(R.id.slidingDrawer);
		// autoTrack turning false marks the end of the automatic playback.
		await(() -> !track.autoTrack);
		assertFalse(drawer.isOpened());
		track.findViewById(R.id.handle).performClick();
		assertTrue(drawer.isOpened());
		track.findViewById(R.id.content).performClick();
		assertFalse(drawer.isOpened());

		// Paging through the day's two trips.
		track.findViewById(R.id.nextDate).performClick();
		// The wait covers both the new trip's fuel figure and the redrawn three overlays, so the
		// checks below do not see the old trip.
		await(() -> text(track, R.id.oilConsume).equals("0.77L") && overlays(track).size() == 3);
		assertEquals("18:02:40 - 18:33:15", text(track, R.id.showDate));
		track.findViewById(R.id.nextDate).performClick();
		awaitToast("已经到最后一个了，不能再往后按了~");
		track.findViewById(R.id.preDate).performClick();
		await(() -> text(track, R.id.oilConsume).equals("0.74L"));
		track.findViewById(R.id.preDate).performClick();
		awaitToast("已经到第一个了，不能再往前按了~");

		// A trip the back end has no coordinates for: nothing of the trip before stays on the map.
		assertTrue(map.performMarkerClick((Marker) overlays(track).get(1)));
		// The reply has flag "0" and an empty map object, meaning no track points, with all detail
		// figures at zero.
		reply(track, 0, "{\"flag\":\"0\",\"map\":{},\"detailInfo\":{\"costOil\":\"0.00L\",\"averageSpeed\":\"0km/h\","
				+ "\"costOilOfAverage\":\"0L/100km\",\"drivingMileage\":\"0km\",\"referenceFuel\":\"0.00元\","
				+ "\"drivingTime\":\"0分钟\",\"maxSpeed\":\"0km/h\"}}");
		awaitToast("此时间段无轨迹数据");
		assertTrue(overlays(track).isEmpty());
		// Both the overlays and the bubble child are gone.
		assertEquals(0, track.mapView.getChildCount());
	}

	@Test
	public void anEndedSessionClosesTheTrack() {
		VehicleHistoryMapActivity track = openTrack();
		// Clearing the cookie store ends the session, so the next paging request is refused and
		// the screen finishes.
		AppPrefs.cookieStore = null;
		track.findViewById(R.id.nextDate).performClick();
		awaitToast("登录过期，请重新登录！");
		assertTrue(track.isFinishing());
	}
}
