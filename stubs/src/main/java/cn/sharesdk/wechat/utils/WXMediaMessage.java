package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXMediaMessage (share service): the message WeChat hands to
 * WechatHandlerActivity.
 */
public class WXMediaMessage {
	public Object mediaObject;
}
