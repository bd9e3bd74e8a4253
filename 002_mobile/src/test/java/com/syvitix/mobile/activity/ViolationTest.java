/*
 * Covers the traffic-violation query screen and its results screen. The fields are prefilled from
 * the logged-in vehicle, and the tests cover loading and reloading the captcha, the query
 * channels, the input checks, and submitting a handling request with a contact number.
 * openFromMain reaches the query through main-screen entry "5", while openQuery logs in and builds
 * ViolationQuery directly. Results pass to ViolationResultActivity as the JSON string extra
 * "violation.result".
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.time.LocalTime;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ViolationTest extends AppTestBase {

	@Test
	public void queryShowsTheVehicleAndCaptchaAndLeadsToResults() throws Exception {
		ViolationQuery query = openFromMain("zhangwei", "zw123456", "5", ViolationQuery.class).get();
		assertEquals("粤", text(query, R.id.shortprovincename_spinner));
		assertEquals("EA8C21", text(query, R.id.numberplate_edit));
		assertEquals("051234", text(query, R.id.chejiano_edit));
		assertEquals("8822", text(query, R.id.engineno_edit));
		// A 粤E plate opens on the Foshan channel, with its captcha; a tap on it brings a new one.
		ImageView captcha = (ImageView) query.findViewById(R.id.vercode_image);
		await(() -> captcha.getDrawable() != null);
		assertEquals(108, captcha.getDrawable().getIntrinsicWidth());
		Drawable first = captcha.getDrawable();
		captcha.performClick();
		await(() -> captcha.getDrawable() != first);

		query.findViewById(R.id.showdrivingt).performClick();
		assertTrue(query.popupWindow.isShowing());
		query.popupWindow.dismiss();
		// The violation_query_sql channel hides the captcha row, so a submit there needs no code.
		query.findViewById(R.id.violation_query_sql).performClick();
		assertEquals(View.GONE, query.findViewById(R.id.vercode_layout).getVisibility());
		query.findViewById(R.id.button1).performClick();
		Intent result = awaitStarted(ViolationResultActivity.class);
		// The extra's "historys" array holds the two records that the results screen then totals.
		assertEquals(2, new JSONObject(result.getStringExtra("violation.result")).getJSONArray("historys").length());
	}

	@Test
	public void resultsListTheViolationsAndHandOneOver() {
		ViolationQuery query = openQuery();
		query.findViewById(R.id.violation_query_sql).performClick();
		query.findViewById(R.id.button1).performClick();
		ViolationResultActivity result = Robolectric.buildActivity(ViolationResultActivity.class,
				awaitStarted(ViolationResultActivity.class)).setup().get();
		assertEquals("粤EA8C21", text(result, R.id.numberPlate_result_tv));
		// Worked totals: two records with 3 points and 350 in fines; the second row alone has 0
		// points and 150, which leaves 3 points and 200 for the first.
		assertEquals("有2次违章，计3分，罚款350元", text(result, R.id.showtotal));
		ListView list = (ListView) result.findViewById(R.id.violation_result_listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2、计0分，罚款150元", text(row, R.id.eachresult_tv));

		row.findViewById(R.id.handle_bt).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		// Confirming with an empty number is refused; a number with spaces around it is then
		// accepted and submitted.
		phone.findViewById(R.id.dialog_common_positive).performClick();
		awaitToast("请输入您的联系电话号码！");
		((TextView) phone.findViewById(R.id.numbertext)).setText(" 13800138000 ");
		phone.findViewById(R.id.dialog_common_positive).performClick();
		awaitToast("委托提交成功，稍后我司客服人员会联系您！");
	}

	@Test
	public void queryChecks() {
		ViolationQuery query = openQuery();
		await(() -> ((ImageView) query.findViewById(R.id.vercode_image)).getDrawable() != null);
		// The checks run in order: a 3-character code and a 5-character code get different toasts,
		// and then a 5-character frame number gets the incomplete-data toast.
		type(query, R.id.vercode_edit, "123");
		query.findViewById(R.id.button1).performClick();
		awaitToast("验证码有误，请重新输入！");
		type(query, R.id.vercode_edit, "abcde");
		query.findViewById(R.id.button1).performClick();
		awaitToast("验证码错误，请重新获取！");
		type(query, R.id.chejiano_edit, "05123");
		query.findViewById(R.id.button1).performClick();
		awaitToast("数据不完整，请致电我司客服中心补齐资料再进行查询！");

		// The Guangdong channel takes the registration certificate number's last 7 characters, prefilled.
		query.findViewById(R.id.violation_query_gd).performClick();
		assertEquals("2851734", text(query, R.id.lisence_edit));
		// The wait lets the dialog opened by the channel switch close before anything is typed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(query, R.id.chejiano_edit, "051234");
		type(query, R.id.vercode_edit, "abcd");
		// A 6-character certificate number fails the 7-character rule, so inside opening hours the
		// toast asks for the last 7 characters.
		type(query, R.id.lisence_edit, "285173");
		query.findViewById(R.id.button1).performClick();
		// It is closed for its data update outside 02:05-11:55 and 14:05-23:55.
		LocalTime now = LocalTime.now();
		// The expected toast is chosen from the device clock; because isAfter and isBefore are
		// strict, the boundary minutes such as 02:05 count as closed.
		boolean open = now.isAfter(LocalTime.of(2, 5)) && now.isBefore(LocalTime.of(11, 55))
				|| now.isAfter(LocalTime.of(14, 5)) && now.isBefore(LocalTime.of(23, 55));
		awaitToast(open ? "请输入登记证书编号后7位！" : "数据更新，在0~2、12~14点之间该渠道无法进行违章查询！");
	}

	private static ViolationQuery openQuery() {
		login("zhangwei", "zw123456");
		return Robolectric.buildActivity(ViolationQuery.class).setup().get();
	}

}
