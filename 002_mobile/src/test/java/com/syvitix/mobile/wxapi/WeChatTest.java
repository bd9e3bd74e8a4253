/*
 * Checks how the WeChat entry activities react. A pay request sent through the app's WeChat API
 * leads to WXPayEntryActivity, whose dialog text follows the static WXAPIFactory.payErrCode set
 * before the request. WXEntryActivity is built from intents shaped like the ones
 * WechatHandlerActivity reads.
 */
package com.syvitix.mobile.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.activity.TdxWelcome;
import com.syvitix.mobile.app.TdcmApp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WeChatTest extends AppTestBase {

	/**
	 * payErrCode is static and outlives each test, so it is put back to -1 to keep one test's
	 * result from reaching the next.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.payErrCode = -1;
	}

	@Test
	public void payResultByErrCode() {
		// The code must be set before sendReq; 0 leads to the success text checked below.
		WXAPIFactory.payErrCode = 0;
		TdcmApp.getInstance().getWxApi().sendReq(new PayReq());
		ActivityController<WXPayEntryActivity> result = Robolectric.buildActivity(WXPayEntryActivity.class,
				awaitStarted(WXPayEntryActivity.class)).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("交易成功，请点击确定保存交易记录！", text(dialog, R.id.dialog_common_content));
		// The positive button has to close the dialog, which the next line checks.
		dialog.findViewById(R.id.dialog_common_positive).performClick();
		assertFalse(dialog.isShowing());
		// The same activity is reused: newIntent hands it the second start intent, so -2 must
		// raise a fresh dialog with the cancel text.
		WXAPIFactory.payErrCode = -2;
		TdcmApp.getInstance().getWxApi().sendReq(new PayReq());
		result.newIntent(awaitStarted(WXPayEntryActivity.class));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("交易取消", text(dialog, R.id.dialog_common_content));
	}

	/** Shared app data shows its extInfo; a request from WeChat opens the app. */
	@Test
	public void shareReturn() {
		// Command type 4 with an extInfo extra reaches onShowMessageFromWXReq, and that extInfo
		// must come back as a toast.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", "粤EA8C21 扫描得分 95")).setup();
		awaitToast("粤EA8C21 扫描得分 95");
		// Type 3 without extInfo reaches onGetMessageFromWXReq instead.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 3)).setup();
		awaitStarted(TdxWelcome.class);
	}
}
