/*
 * Checks the shop activities list reached from the maintenance screen. open() sets the "reaction"
 * count in AppPrefs and presses the shop-activities button. It then builds InteractionActivity
 * from the started Intent. The test checks the list's three entries, a picture decoded from
 * Base64, the default picture for an entry without one, and that back returns to maintenance.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopActivitiesTest extends AppTestBase {

	private static InteractionActivity open() {
		MaintainActivity maintain = openFromMain("zhangwei", "zw123456", "4", MaintainActivity.class).get();
		// The count is preset to 2 so its reset to 0 by the button is visible. The -1 default
		// fails the check if the key is removed instead.
		AppPrefs.PrefsHolder.edit().putInt("reaction", 2).commit();
		maintain.getActionInfoFromShop(null);
		assertEquals(0, AppPrefs.PrefsHolder.getInt("reaction", -1));
		return Robolectric.buildActivity(InteractionActivity.class, awaitStarted(InteractionActivity.class)).setup().get();
	}

	@Test
	public void shopActivitiesListShowsTextsAndPictures() {
		InteractionActivity shop = open();
		ListView list = (ListView) shop.findViewById(R.id.activitiesList);
		// The adapter is only set once the activities have loaded, so its presence is the wait
		// condition.
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Newest first; the first picture travels as Base64, the others have none and show the default.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("冬季关爱 免费检测23项", text(first, R.id.activityTitleTextView));
		assertEquals("12月1日至1月31日，凭会员卡到店可免费检测蓄电池、轮胎、刹车、灯光等23个项目。", text(first, R.id.activityContentTextView));
		// The first entry's Base64 picture decodes to a bitmap 80 pixels wide.
		assertEquals(80, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.activityItemImage)).getDrawable()).getBitmap().getWidth());
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("原厂机油保养套餐8.8折", text(third, R.id.activityTitleTextView));
		// An entry without a picture falls back to the shopservice_activities drawable resource.
		assertEquals(R.drawable.shopservice_activities,
				shadowOf(((ImageView) third.findViewById(R.id.activityItemImage)).getDrawable()).getCreatedFromResId());
		shop.getBack(null);
		awaitStarted(MaintainActivity.class);
	}
}
