/*
 * Tests the maintenance plan, record-adding and record-query screens. The plan shows the days left
 * until the next service, the last record's date plus six months, as three digit images beside the
 * kilometres remaining. Adding a record checks the mileage and date, counts the ticked items and
 * saves. The query lists the records in a date range and opens one record's detail. Expected dates
 * are built from today, so the values hold whenever the tests run.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.view.MultiDirectionSlidingDrawer;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MaintainTest extends AppTestBase {

	@Test
	public void planShowsDaysMilesBadgesAndLeadsOn() {
		// A bespeak count of 2 shows the plan's bespeak badge, and contacting the shop resets it
		// to 0.
		AppPrefs.PrefsHolder.edit().putInt("bespeak", 2).commit();
		MaintainActivity plan = openFromMain("zhangwei", "zw123456", "4", MaintainActivity.class).get();
		await(() -> text(plan, R.id.mileRemainText).length() > 0);
		// The last record is 117 days old, its mileage 20150; the plan is every 6 months or 5000 km, 23518 km now.
		LocalDate next = LocalDate.now().minusDays(117).plusMonths(6);
		// Six months after a date 117 days ago is about 182 days on, leaving about 65 days. That
		// is zero-padded to "065", one digit per image: day_0, day_6, day_5.
		String days = String.format("%03d", ChronoUnit.DAYS.between(LocalDate.now(), next));
		int[] digits = { R.drawable.day_0, R.drawable.day_1, R.drawable.day_2, R.drawable.day_3, R.drawable.day_4,
				R.drawable.day_5, R.drawable.day_6, R.drawable.day_7, R.drawable.day_8, R.drawable.day_9 };
		int[] images = { R.id.timeRemainImg0, R.id.timeRemainImg1, R.id.timeRemainImg2 };
		for (int i = 0; i < 3; i++) {
			// A character's offset from '0' indexes the digit drawables.
			assertEquals(digits[days.charAt(i) - '0'], shadowOf(plan.findViewById(images[i]).getBackground()).getCreatedFromResId());
		}
		// 20150 + 5000 = 25150 km is the next service, and 25150 - 23518 leaves 1632 km.
		assertEquals("1632", text(plan, R.id.mileRemainText));
		assertEquals("20150", text(plan, R.id.lastMileText));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.bespeak_message).getVisibility());
		assertEquals(View.GONE, plan.findViewById(R.id.message).getVisibility());

		plan.contactShop(null);
		awaitStarted(BespeakActivity.class);
		assertEquals(0, AppPrefs.PrefsHolder.getInt("bespeak", -1));
	}

	@Test
	public void planMarksWhatIsOverdueAndEndsALostSession() {
		// No session yet: the server answers "disconnect" and the login screen comes.
		Robolectric.buildActivity(MaintainActivity.class).setup();
		// Without a login the server answers disconnect, and the plan sends the user to the login
		// screen.
		awaitStarted(TdxLogin.class);

		// 粤EB5536 was last serviced more than 6 months ago, 6210 km short of its next service.
		login("lina", "ln654321");
		// With the time overdue, the plan shows the overdue text and 0 km even though 6210 km
		// remain, and the digits switch to the yellow day_0_y drawables.
		MaintainActivity plan = Robolectric.buildActivity(MaintainActivity.class).setup().get();
		await(() -> text(plan, R.id.mileRemainText).length() > 0);
		assertEquals("保养时间已超", text(plan, R.id.timeRemainText));
		assertEquals("0", text(plan, R.id.mileRemainText));
		assertEquals(R.drawable.day_0_y, shadowOf(plan.findViewById(R.id.timeRemainImg2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void addRecordTicksItemsPicksADateAndSaves() {
		login("zhangwei", "zw123456");
		MaintainActivity plan = Robolectric.buildActivity(MaintainActivity.class).setup().get();
		plan.maintainAdd(null);
		MaintainAdd add = Robolectric.buildActivity(MaintainAdd.class, awaitStarted(MaintainAdd.class)).setup().get();
		ListView items = (ListView) add.findViewById(R.id.maintain_items_list);
		await(() -> items.getAdapter() != null);
		// Eight items are offered, and the mileage field starts at the current 23518 km.
		assertEquals(8, items.getCount());
		assertEquals("23518", text(add, R.id.maintain_mileage));
		// Ticks the last of the eight rows.
		clickRow(items, 7);
		assertEquals("已勾选了1项保养项目", text(add, R.id.numOfmaintainItems));
		// The one-key recommendation ticks the last service's four items only.
		add.findViewById(R.id.onekeyMaintain).performClick();
		// The one-key result arrives later, so the count is awaited rather than read at once.
		await(() -> text(add, R.id.numOfmaintainItems).equals("已勾选了4项保养项目"));
		add.showMaintainItems(null);
		assertTrue(((MultiDirectionSlidingDrawer) add.findViewById(R.id.maintainItemSlider)).isOpened());

		LocalDate day = LocalDate.now().minusYears(1);
		add.setMaintainDate(null);
		// The date dialog is the latest shown. DatePicker months are zero-based, hence
		// getMonthValue() - 1.
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.findViewById(R.id.dialog_common_positive).performClick();
		assertEquals(day.toString(), text(add, R.id.maintain_date));
		type(add, R.id.maintain_mileage, "12000");
		// The remark is typed with surrounding spaces.
		type(add, R.id.remark_content, " 四滤 ");
		add.maintainAdd(null);
		Dialog saved = awaitDialog("保存成功！");
		saved.findViewById(R.id.dialog_common_positive).performClick();
		// Confirming the saved dialog empties the mileage and unticks every item.
		assertEquals("", text(add, R.id.maintain_mileage));
		assertEquals("已勾选了0项保养项目", text(add, R.id.numOfmaintainItems));

		// The record is then there in the query over all years.
		add.getBack(null);
		// Going back leads to the plan screen, from which the query screen is opened.
		Robolectric.buildActivity(MaintainActivity.class, awaitStarted(MaintainActivity.class)).setup().get().maintainQuery(null);
		MaintainQuery query = Robolectric.buildActivity(MaintainQuery.class, awaitStarted(MaintainQuery.class)).setup().get();
		// item_title_3 selects the all-years range before the query runs.
		query.findViewById(R.id.item_title_3).performClick();
		query.findViewById(R.id.item_checkout).performClick();
		ListView records = (ListView) query.findViewById(R.id.maintain_item_date_list);
		await(() -> records.getAdapter() != null);
		// Each row is the date behind an unchecked box, and the mileage comes back as a double,
		// 12000.0.
		assertEquals("□" + day, records.getAdapter().getItem(0));
		assertEquals("12000.0", text(records.getAdapter().getView(0, null, records), R.id.list_item_set3));
	}

	@Test
	public void addRecordChecks() {
		login("zhangwei", "zw123456");
		ActivityController<MaintainAdd> screen = Robolectric.buildActivity(MaintainAdd.class).setup();
		MaintainAdd add = screen.get();
		ListView items = (ListView) add.findViewById(R.id.maintain_items_list);
		await(() -> items.getAdapter() != null);
		// Emptying the prefilled mileage trips the first check; after that, an empty date trips
		// the second.
		type(add, R.id.maintain_mileage, "");
		add.maintainAdd(null);
		awaitToast("请输入保养里程！");
		type(add, R.id.maintain_mileage, "23600");
		((TextView) add.findViewById(R.id.maintain_date)).setText("");
		add.maintainAdd(null);
		awaitToast("请输入保养时间！");

		// Ticks made before the screen comes back are dropped with the reloaded, unticked rows.
		clickRow(items, 0);
		assertEquals("已勾选了1项保养项目", text(add, R.id.numOfmaintainItems));
		// The reload is recognised by a new adapter object after the screen resumes.
		Object before = items.getAdapter();
		screen.pause().stop().restart().resume();
		await(() -> items.getAdapter() != before);
		assertEquals("已勾选了0项保养项目", text(add, R.id.numOfmaintainItems));

		// A date still to come is refused by the server.
		LocalDate day = LocalDate.now().plusDays(3);
		// Sets a date three days ahead directly, without the dialog, so the save is sent and the
		// server refuses it.
		add.onDateSet2(null, day.getYear(), day.getMonthValue(), day.getDayOfMonth());
		add.maintainAdd(null);
		awaitDialog("保存失败！");

		// With no active network the save stops with the connection-failure toast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		add.maintainAdd(null);
		awaitToast("网络连接失败！");
	}

	@Test
	public void queryListsRecordsAndShowsOnesDetail() {
		login("zhangwei", "zw123456");
		Robolectric.buildActivity(MaintainActivity.class).setup().get().maintainQuery(null);
		MaintainQuery query = Robolectric.buildActivity(MaintainQuery.class, awaitStarted(MaintainQuery.class)).setup().get();
		// The first range, five months back to today, holds the last service only.
		query.findViewById(R.id.item_checkout).performClick();
		ListView records = (ListView) query.findViewById(R.id.maintain_item_date_list);
		await(() -> records.getAdapter() != null);
		assertEquals(1, records.getCount());
		// The only record in the range is the last service, 117 days ago.
		assertEquals("□" + LocalDate.now().minusDays(117), records.getAdapter().getItem(0));
		// Tapping a row loads its detail and opens the record slider.
		clickRow(records, 0);
		ListView detail = (ListView) query.findViewById(R.id.maintain_record_data);
		await(() -> detail.getAdapter() != null);
		assertTrue(((MultiDirectionSlidingDrawer) query.findViewById(R.id.maintainRecordSlider)).isOpened());
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < detail.getCount(); i++) {
			lines.append(detail.getAdapter().getItem(i)).append('|');
		}
		// Every detail item is joined with a trailing '|' so the whole list is compared in one
		// assertion.
		assertEquals("保养明细|保养里程:|20150 公里|保养项目:|更换机油|更换机油滤清器|更换空气滤清器|更换空调滤清器|备注:|空调有异味，已清洗蒸发箱|",
				lines.toString());
	}

	@Test
	public void queryDateChecks() {
		login("zhangwei", "zw123456");
		MaintainQuery query = Robolectric.buildActivity(MaintainQuery.class).setup().get();
		// A chosen end date after today is refused, and the field stays at today.
		query.findViewById(R.id.enddate).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		picker.findViewById(R.id.dialog_common_positive).performClick();
		awaitToast("所选日期不可晚于今天！");
		assertEquals(LocalDate.now().toString(), text(query, R.id.enddate));

		query.findViewById(R.id.enddate).performClick();
		picker = ShadowDialog.getLatestDialog();
		// An end date six months back falls before the default start date, five months back, so
		// the query is refused.
		LocalDate early = LocalDate.now().minusMonths(6);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(early.getYear(), early.getMonthValue() - 1, early.getDayOfMonth());
		picker.findViewById(R.id.dialog_common_positive).performClick();
		query.findViewById(R.id.item_checkout).performClick();
		awaitToast("开始日期不可晚于截止日期，请重新选择！");
	}


	/**
	 * Fires the list's item click with a row view from the adapter, passing the position as the id
	 * too. It then drains the main looper so that work posted by the click, such as the tick
	 * count, is done before the caller asserts.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
