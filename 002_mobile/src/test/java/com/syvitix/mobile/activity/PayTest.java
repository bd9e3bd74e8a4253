/*
 * Drives service renewal from the main screen to WeChat Pay against WxPayServer, which is started
 * once for the class and stopped after it. orderFirstPlan opens the plan list, checks the first of
 * its three plans and presses that plan's WeChat button. The static WxPayServer.payable chooses
 * whether the order is refused or goes on to WeChat. unpaid resets it after each test, so the
 * outcome does not depend on test order.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WxPayServer;

/** The JDK's own TLS reaches the unified-order stand-in (Conscrypt in the sandbox fails on the JDK's curve list). */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayTest extends AppTestBase {

	@BeforeClass
	public static void startWxPay() throws Exception {
		WxPayServer.start();
	}

	@AfterClass
	public static void stopWxPay() {
		WxPayServer.stop();
	}

	@After
	public void unpaid() {
		WxPayServer.payable = false;
	}

	/** From the more page: the plans are listed, the first plan's WeChat button orders it. */
	private static void orderFirstPlan() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		main.goonFairForServer(null);
		PayForService pay = Robolectric.buildActivity(PayForService.class, awaitStarted(PayForService.class)).setup().get();
		ListView list = pay.findViewById(R.id.service_plan_list);
		// Plans load asynchronously, and an adapter count of 3 is the signal they arrived.
		await(() -> list.getAdapter().getCount() == 3);
		// getView builds the first row directly, so its button can be clicked without laying out
		// the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("续费一年：定位、车况、保养提醒等全部服务", text(row, R.id.plan_detail));
		assertEquals("360.00元", text(row, R.id.fee));
		row.findViewById(R.id.PayUsingWeixinBtn).performClick();
	}

	@Test
	public void unpaidOrderShowsWeChatsReason() {
		orderFirstPlan();
		// With payable false, the reason from the order reply appears as a toast.
		awaitToast("商户无此接口权限");
	}

	@Test
	public void payableOrderGoesToWeChatAndItsAnswer() {
		WxPayServer.payable = true;
		orderFirstPlan();
		// Only setup of the entry screen is needed; the result dialog it shows is then read
		// through ShadowDialog.
		Robolectric.buildActivity(WXPayEntryActivity.class, awaitStarted(WXPayEntryActivity.class)).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(text(dialog, R.id.dialog_common_content).startsWith("交易失败"));
	}
}
