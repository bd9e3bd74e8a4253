/*
 * Closes the WeChat payment result dialog when its confirm button is pressed, keeping the activity
 * and response it was built with.
 */
package com.syvitix.mobile.wxapi;

import android.content.DialogInterface;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 
 * 交易结果对话框的确定按钮监听
 *
 */
class PayResultClickListener implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;
	private final BaseResp resp;

	PayResultClickListener(WXPayEntryActivity activity, BaseResp resp) {
		this.activity = activity;
		this.resp = resp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		int code = resp.errCode;
	}
}
