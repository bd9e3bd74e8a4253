/*
 * Worker side of the captcha load. run decodes the stored string, and ViolationQuery's handler
 * receives the result on its own thread.
 */
package com.syvitix.mobile.activity;

import android.os.Message;

import com.syvitix.mobile.view.adapter.Base64ImageAdapter;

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
		// what is left at 0; the result travels only in obj.
		Message msg = new Message();
		msg.obj = Base64ImageAdapter.decodeBase64Image(data);
		query.handler.sendMessage(msg);
	}
}
