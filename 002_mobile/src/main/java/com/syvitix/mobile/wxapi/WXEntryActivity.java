/*
 * Handles messages WeChat delivers through the share SDK's handler activity: a request relaunches
 * this app through its launch intent, and a show request toasts an app-extend object's extra info.
 */
package com.syvitix.mobile.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 
 * 微信分享的包装类
 *
 */
public class WXEntryActivity extends WechatHandlerActivity {
	/**
	 * 描述 微信分享跳转时执行的方法
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
		startActivity(intent);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Messages whose media is not a WXAppExtendObject are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
