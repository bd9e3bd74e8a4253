/*
 * As a Runnable, fetches an image into the app's external files directory and hands the local File
 * to the activity's handler in a message with what set to 2. A file already on disk is sent at
 * once with no network call; a failed or non-200 download sends no message.
 */
package com.syvitix.mobile.activity;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask implements Runnable {

	/**
	 * 外部Activity
	 */
	final ActionActivity activity;

	/**
	 * 地址
	 */
	private final String url;

	/**
	 * 图片下载任务构造器
	 * 
	 * @param activity 外部Activity
	 * @param url 地址
	 */
	ImageDownloadTask(ActionActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/**
	 * 运行图片下载程序
	 */
	@Override
	public void run() {
		try {
			String filename = url.substring(url.indexOf("/upload/lottery/") + 17);
			File baseDir = activity.getExternalFilesDir(null);
			String filePath = baseDir.getAbsolutePath() + "/" + filename;
			File file = new File(filePath);
			// A name that resolves outside the base directory, such as one containing ../, ends
			// the task without any message.
			if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
				return;
			}
			if (file.exists()) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = file;
				activity.handler.sendMessage(msg);
				return;
			}
			// Backslashes become slashes only in the url that is opened; the local name above was
			// cut from the url as given.
			URL imageUrl = new URL(url.replace("\\", "/"));
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			// Any other status code writes no file and sends nothing.
			if (code == 200) {
				file.createNewFile();
				InputStream inStream = conn.getInputStream();
				byte[] content = new byte[1024];
				int len;
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					while ((len = inStream.read(content)) != -1) {
						fileOutputStream.write(content, 0, len);
					}
				} catch (IOException e) {
					// A partial file would be taken for the cached copy next time.
					file.delete();
					throw e;
				} finally {
					inStream.close();
					fileOutputStream.flush();
					fileOutputStream.close();
					conn.disconnect();
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = file;
				activity.handler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
