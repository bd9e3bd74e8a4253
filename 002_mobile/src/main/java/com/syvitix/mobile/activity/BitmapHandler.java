package com.syvitix.mobile.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * msg.obj must be a Bitmap or null, or the cast fails.
 */
class BitmapHandler extends Handler {
	
	/**
	 * 外部Activity
	 */
	final ViolationQuery query;

	/**
	 * 位图处理器构造器
	 * @param query 外部Activity
	 */
	BitmapHandler(ViolationQuery query) {
		this.query = query;
	}

	/**
	 * 处理消息
	 * @param msg 消息
	 */
	@Override
	public void handleMessage(Message msg) {
		Bitmap bm = (Bitmap) msg.obj;
		// Runs on this handler's looper thread.
		query.showCaptcha(bm);
	}

}
