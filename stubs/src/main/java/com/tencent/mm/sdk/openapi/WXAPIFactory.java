package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (billing). No WeChat app is reached and nothing is
 * ever paid: a pay request is answered by starting the app's <package>.wxapi.WXPayEntryActivity
 * with a pay answer (see BaseResp for the extras) whose errCode is payErrCode, -1 (failed,
 * unpaid) unless a test has set it.
 */
public class WXAPIFactory {
	/** errCode of the answer to a pay request; only tests set this. */
	public static int payErrCode = -1;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent.getExtras();
				if (extras == null || !extras.containsKey("_wxapi_command_type")) {
					return false;
				}
				// Any answer is a plain BaseResp; the SDK gives pay answers as PayResp.
				BaseResp resp = new BaseResp();
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests are taken; the SDK's sendReq takes other kinds too.
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_wxapi_command_type", 5);
				intent.putExtra("_wxapi_baseresp_errcode", payErrCode);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
