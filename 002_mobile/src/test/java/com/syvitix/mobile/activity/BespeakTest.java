/*
 * Tests of the service-appointment screens. The first test covers the shop's phone lines and
 * appointment list, the history toggle and deletion from a row's swipe menu. The others cover the
 * form for a new appointment, with its type, date and remark checks and its two ways out after
 * saving. Rows are read through content() because the list wraps each adapter row in a swipe
 * layout, with the menu as the second child. Expected dates are taken relative to LocalDate.now(),
 * as the served appointments are.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BespeakTest extends AppTestBase {

	@Test
	public void appointmentsListsPhonesAndDeletesBySwipeMenu() {
		login("zhangwei", "zw123456");
		Robolectric.buildActivity(MaintainActivity.class).setup().get().contactShop(null);
		// The appointment list is rebuilt from the intent that contactShop started.
		BespeakActivity shop = Robolectric.buildActivity(BespeakActivity.class, awaitStarted(BespeakActivity.class)).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.bespeak_listview);
		await(() -> list.getAdapter() != null);
		assertEquals("4S销售电话：0757-83301234", text(shop, R.id.phone_view1));
		assertEquals("4S维保电话：0757-83305678", text(shop, R.id.phone_view2));
		assertEquals("4S救援电话：0757-83309110", text(shop, R.id.phone_view3));
		View row = content(list, 0);
		assertEquals("常规保养", text(row, R.id.topic_textview));
		assertEquals("等待中", text(row, R.id.status_textview));
		// The contents text joins the appointment date, the registration time and the remark with
		// newlines. The served record is four days ahead and was registered three days back.
		assertEquals("预约时间：" + LocalDate.now().plusDays(4) + "\n登记时间：" + LocalDate.now().minusDays(3) + " 10:21:05\n备注：顺便检查空调",
				text(row, R.id.contents_view));

		// The ListView itself stays the same, so the history load is detected by its adapter being
		// replaced.
		Object latest = list.getAdapter();
		shop.historyClick(null);
		await(() -> list.getAdapter() != latest);
		assertEquals(1, list.getCount());
		assertEquals("成功", text(content(list, 0), R.id.status_textview));
		// The row's swipe menu holds one item, 删除.
		TextView delete = (TextView) ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// The row is gone from the list before the toast is checked, so deletion updates the list
		// itself.
		await(() -> list.getCount() == 0);
		awaitToast("删除成功！");
	}

	@Test
	public void newAppointmentIsSavedAndListed() {
		login("lina", "ln654321");
		Robolectric.buildActivity(BespeakActivity.class).setup().get().bespeak(null);
		BespeakAddActivity add = Robolectric.buildActivity(BespeakAddActivity.class, awaitStarted(BespeakAddActivity.class)).setup().get();
		Spinner types = (Spinner) add.findViewById(R.id.content_spinner);
		await(() -> types.getAdapter() != null);
		assertEquals(4, types.getCount());
		types.setSelection(2);
		// The form's date defaults to tomorrow, in ISO form.
		assertEquals(LocalDate.now().plusDays(1).toString(), text(add, R.id.bespeak_time_textview));
		LocalDate day = LocalDate.now().plusDays(9);
		pick(add, day);
		// The form writes the picked month and day without zero padding, for example 3 and 9
		// rather than 03 and 09. The list, below, shows the same date in padded ISO form.
		String shown = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
		assertEquals(shown, text(add, R.id.bespeak_time_textview));
		// The remark is typed with a trailing space.
		type(add, R.id.remark_edittext, "刹车异响 ");
		add.save(null);
		// 返回上级 leads back to the list, where the new one is the latest.
		awaitDialog("保存成功！").findViewById(R.id.dialog_common_negative).performClick();
		BespeakActivity shop = Robolectric.buildActivity(BespeakActivity.class, awaitStarted(BespeakActivity.class)).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.bespeak_listview);
		await(() -> list.getAdapter() != null);
		View row = content(list, 0);
		assertEquals("故障维修", text(row, R.id.topic_textview));
		// Only the first line, the appointment date, is compared, since the registration time is
		// set at saving.
		assertEquals("预约时间：" + day, text(row, R.id.contents_view).split("\n")[0]);
	}

	@Test
	public void newAppointmentChecks() {
		login("zhangwei", "zw123456");
		BespeakAddActivity add = Robolectric.buildActivity(BespeakAddActivity.class).setup().get();
		Spinner types = (Spinner) add.findViewById(R.id.content_spinner);
		await(() -> types.getAdapter() != null);
		// The checks run in order. A missing type is reported first. Today is then refused as a
		// date, and the date stays at tomorrow.
		add.save(null);
		awaitToast("请选择预约类型！");
		pick(add, LocalDate.now());
		awaitToast("所选日期不可早于当前日期！");
		assertEquals(LocalDate.now().plusDays(1).toString(), text(add, R.id.bespeak_time_textview));

		// 留在当页 empties the form, so the next one needs its date again.
		types.setSelection(1);
		add.save(null);
		// The positive button stays on the page and empties the form. The type goes back to
		// position 0 and the date is cleared, so the next save asks for a date.
		awaitDialog("保存成功！").findViewById(R.id.dialog_common_positive).performClick();
		assertEquals(0, types.getSelectedItemPosition());
		types.setSelection(1);
		add.save(null);
		awaitToast("请选择预约日期！");
	}

	private static void pick(BespeakAddActivity add, LocalDate day) {
		add.findViewById(R.id.bespeak_time_textview).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.findViewById(R.id.dialog_common_positive).performClick();
	}

	/** The adapter's own row inside the swipe list's row. */
	private static View content(ListView list, int position) {
		// The swipe row's child 0 is the adapter's own row view; child 1 holds the menu.
		return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
	}

}
