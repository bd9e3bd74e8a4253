/*
 * Tests of the door and lamp status screen. They check the armed-state text, and which lamp and
 * door images are drawn, read as the bitmap behind each ImageView. refresh is tested by clearing
 * the text and waiting for it to be written again.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import org.junit.Test;

public class DoorStatusTest extends AppTestBase {

	/**
	 * Returns null when the ImageView has no drawable, which stands for that part being off; a
	 * drawable that is present must be a BitmapDrawable.
	 */
	private static Object bitmap(VehicleDoorStatusActivity door, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) door.findViewById(id)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	@Test
	public void statusShowsLampsDoorsAndLock() {
		VehicleDoorStatusActivity door = openFromMain("lina", "ln654321", "7", VehicleDoorStatusActivity.class).get();
		TextView status = door.findViewById(R.id.vehicle_status_textview);
		// 粤EB5536 reports "32,41": disarmed, right front lamp on, every door closed.
		await(() -> status.getText().length() > 0);
		// The text is awaited first, since it is written once the reply arrives.
		assertEquals("设防状态：车辆撤防", status.getText().toString());
		awaitToast("数据已更新！");
		assertNotNull(bitmap(door, R.id.right_front_light));
		assertNull(bitmap(door, R.id.left_front_light));
		assertNull(bitmap(door, R.id.vehicle_tail));
		assertNotNull(bitmap(door, R.id.left_front_door));

		// Clearing the text first makes the wait show that refresh wrote it anew, rather than
		// finding the old text.
		status.setText("");
		door.refresh(null);
		await(() -> status.getText().length() > 0);
		assertEquals("设防状态：车辆撤防", status.getText().toString());
	}
}
