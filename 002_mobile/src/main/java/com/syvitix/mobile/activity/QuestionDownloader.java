/*
 * Downloads a fixed question text file over HTTP with blocking I/O, so it must run off the UI
 * thread. The text is passed to the activity's handler as a message with what 1 and the text under
 * txt. An IOException is only printed, and no message is sent.
 */
package com.syvitix.mobile.activity;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载所有的问题
 */
class QuestionDownloader implements Runnable {
	final GenerayQuestionActivity activity;
	QuestionDownloader(GenerayQuestionActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			URL url = new URL("http://203.0.113.10:9080/base/downloads/"
					+ "Questions.txt"); // 构造URL对象

			// 获取联网对象，进行联网操作
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			InputStream inStream = conn.getInputStream();
			DataInputStream in = new DataInputStream(inStream);
			// 读取完整内容
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in 1024-byte chunks until -1. The finally closes the streams and disconnects
			// even when a read fails.
			try {
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				inStream.close();
				in.close();
				conn.disconnect();
			}
			// The whole body is buffered before decoding, so GB2312 characters split across chunk
			// boundaries still decode correctly.
			String txt = new String(out.toByteArray(), "GB2312");

			Message msg = new Message();
			msg.what = 1;

			Bundle bundle = new Bundle();
			bundle.putString("txt", txt);
			msg.setData(bundle);
			activity.handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
