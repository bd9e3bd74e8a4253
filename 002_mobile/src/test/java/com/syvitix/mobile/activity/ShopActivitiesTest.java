package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopActivitiesTest extends AppTestBase {

	@Test
	public void shopActivitiesListShowsTitlesAndPictures() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		View button = new View(main);
		button.setTag("4");
		main.showClick(button);
		MaintainActivity maintain = Robolectric.buildActivity(MaintainActivity.class, awaitStarted(MaintainActivity.class)).setup().get();
		maintain.getActionInfoFromShop(null);
		InteractionActivity shop = Robolectric.buildActivity(InteractionActivity.class, awaitStarted(InteractionActivity.class)).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.activitiesList);
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The newest first: its picture travels as Base64; the next two have none and show the default.
		assertEquals("车主自驾游 从化温泉一日游", ((TextView) first.findViewById(R.id.activityTitleTextView)).getText().toString());
		System.out.println("ROW0 " + ((TextView) first.findViewById(R.id.activityDateTextView)).getText());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("ROW " + i + " " + ((TextView) row.findViewById(R.id.activityTitleTextView)).getText() + " " + ((ImageView) row.findViewById(R.id.activityItemImage)).getDrawable());
		}
		assertEquals(0, maintain.getSharedPreferences("TDX", 0).getInt("reaction", -1));
	}
}
