package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's BaseResp (billing): WeChat's answer, carried in the extras of the
 * intent that starts the app's entry activity: "_wxapi_command_type" int (5 = pay),
 * "_wxapi_baseresp_errcode" int (0 done, -1 failed, -2 cancelled), "_wxapi_baseresp_errstr"
 * String.
 */
public class BaseResp {
	public int errCode;
	public String errStr;
	private int type;

	/**
	 * The SDK's BaseResp is abstract; here the type comes from the bundle.
	 */
	public int getType() {
		return type;
	}

	public void fromBundle(Bundle bundle) {
		type = bundle.getInt("_wxapi_command_type");
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
		errStr = bundle.getString("_wxapi_baseresp_errstr");
	}
}
