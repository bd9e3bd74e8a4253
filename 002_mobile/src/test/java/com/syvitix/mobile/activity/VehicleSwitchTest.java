/*
 * Checks that choosing a vehicle in the manager list makes it current across the app: the ticked
 * row, the static fields of VehicleConstants, the app token and the plate on the main screen all
 * follow the pick. Choosing the vehicle that is already current sends no request. ticked scans
 * every adapter row for a visible tick and returns the last ticked plate, or null if no row is
 * ticked. open enters the manager through the main screen's handler, and pick clicks a row and
 * then waits until VehicleConstants.numberPlate holds the expected plate.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.net.HttpPostTask;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VehicleSwitchTest extends AppTestBase {

	private static String ticked(ListView list) {
		String plate = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through getView rather than read from the ListView's children, so
			// rows that are not laid out are checked too.
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.vehicle_select_v).getVisibility() == View.VISIBLE) {
				plate = text(row, R.id.vehicle_np);
			}
		}
		return plate;
	}

	private static VehicleManagerActivity open(MainActivity main) {
		main.exchangeCurrentVehicle(null);
		return Robolectric.buildActivity(VehicleManagerActivity.class, awaitStarted(VehicleManagerActivity.class)).setup().get();
	}

	private static void pick(ListView list, int row, String plate) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		await(() -> plate.equals(VehicleConstants.numberPlate));
	}

	@Test
	public void pickingAVehicleMakesItCurrentEverywhere() {
		VehicleManagerActivity manager = open(Robolectric.buildActivity(MainActivity.class, login("lina", "ln654321")).setup().get());
		ListView list = manager.findViewById(R.id.vehicles_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("粤EB5536", ticked(list));
		// saleTel and license are saved to show that they change with the pick and come back when
		// the first vehicle is picked again.
		String saleTel = VehicleConstants.saleTel;
		String license = VehicleConstants.license;

		pick(list, 1, "粤EF2017");
		assertEquals("粤EF2017", ticked(list));
		assertNotEquals(license, VehicleConstants.license);
		assertEquals("14715700388", VehicleConstants.callLetter);
		assertNotEquals(saleTel, VehicleConstants.saleTel);
		// After a switch the app token equals the picked vehicle's expiry time.
		assertEquals(manager.adapter.getVehicle(1).getExpiredTime(), TdcmApp.getInstance().getToken());

		// The main screen shows the new plate.
		manager.getBack(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class)).setup().get();
		assertEquals("粤EF2017", text(main, R.id.current_np_tv));

		// Back to the first one; a tap on the current vehicle sends nothing.
		manager = open(main);
		list = manager.findViewById(R.id.vehicles_listview);
		pick(list, 0, "粤EB5536");
		assertEquals(saleTel, VehicleConstants.saleTel);
		assertEquals(license, VehicleConstants.license);
		assertEquals(manager.adapter.getVehicle(0).getExpiredTime(), TdcmApp.getInstance().getToken());
		// requestTask holds the last request started; finding the same object after a click on the
		// current row shows that no request was sent.
		HttpPostTask last = AppPrefs.requestTask;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertSame(last, AppPrefs.requestTask);
	}
}
