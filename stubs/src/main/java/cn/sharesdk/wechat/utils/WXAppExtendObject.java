package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXAppExtendObject (share service): app data shared through
 * WeChat, carried as WXMediaMessage.mediaObject.
 */
public class WXAppExtendObject {
	public String extInfo;
}
