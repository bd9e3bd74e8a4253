package com.syvitix.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;

/**
 * Decodes the captcha, Base64 image data from the reply's message, on a worker thread and posts
 * the bitmap (null when the data does not decode) to the query's handler in obj.
 */
class CaptchaLoader implements Runnable {
	final ViolationQuery query;
	private final String data;

	CaptchaLoader(ViolationQuery query, String data) {
		this.query = query;
		this.data = data;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.obj = bitmap;
		query.handler.sendMessage(msg);
	}
}
