package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity (share service): the activity WeChat starts on
 * the app's side. onCreate reads the message from the starting intent's extras and calls the
 * matching method, then finishes. Extras: "_wxapi_command_type" int, 3 = a request to get a
 * message from the app (onGetMessageFromWXReq), 4 = a request to show one
 * (onShowMessageFromWXReq); "_wxappextendobject_extInfo" String, when present, makes the
 * message's mediaObject a WXAppExtendObject with that extInfo.
 */
public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			WXMediaMessage msg = new WXMediaMessage();
			if (extras.containsKey("_wxappextendobject_extInfo")) {
				WXAppExtendObject obj = new WXAppExtendObject();
				obj.extInfo = extras.getString("_wxappextendobject_extInfo");
				msg.mediaObject = obj;
			}
			int command = extras.getInt("_wxapi_command_type");
			if (command == 3) {
				onGetMessageFromWXReq(msg);
			} else if (command == 4) {
				onShowMessageFromWXReq(msg);
			}
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
