/*
 * Downloads an APK from the URL in the "loadUrl" extra and shows progress in an ongoing
 * notification. onCreate posts the notification and onStartCommand starts run on a worker thread.
 * run streams the file to external storage while sending messages to progressHandler;
 * updateProgress redraws the notification and installApk opens the installer. downloadedBytes and
 * totalSize are written by the worker thread and read by updateProgress.
 */
package com.syvitix.mobile.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.syvitix.mobile.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class TdxDownloadService extends Service implements Runnable {
	/**
	 * Set in onCreate to the running service.
	 */
	private static TdxDownloadService instance;
	private Notification notification;
	private Notification.Builder builder;
	private String downloadUrl;
	NotificationManager notificationManager;
	private int totalSize;
	private int downloadedBytes = 0;
	private Handler progressHandler = new DownloadHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("InlinedApi")
	private void createNotification() {
		builder = new Notification.Builder(this);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker("路安宝正在下载！");
		builder.setOngoing(true);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.update_notification);
		views.setTextViewText(R.id.download_title, "路安宝正在下载...");
		builder.setContent(views);
		Intent i = new Intent();
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		notification = builder.build();
		// ID 0 is reused by updateProgress, so each update replaces this notification instead of
		// adding another.
		notificationManager.notify(0, notification);
	}

	protected void updateProgress() {
		RemoteViews view = notification.contentView;
		view.setProgressBar(R.id.download_progressBar, totalSize, downloadedBytes, false);
		// With "###.0" the whole digits are optional, so 50 formats as "50.0" and 0.5 as ".5".
		DecimalFormat df = new DecimalFormat("###.0");
		// Computes a float percent: 512,000 of 1,024,000 bytes gives 50.0. The 1.0F factor
		// prevents integer division, which would truncate the ratio to 0.
		float progress = 1.0F * downloadedBytes / totalSize * 100;
		// Exactly 100 only when the counted bytes equal the content length.
		if (progress == 100) {
			view.setTextViewText(R.id.download_title, "下载完成！");
		}
		view.setTextViewText(R.id.download_progress, df.format(progress) + "%");
		notificationManager.notify(0, notification);
	}

	protected void installApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Points at the same external-storage file that run writes.
		intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "TdcmMobile.apk"), "application/vnd.android.package-archive");
		startActivity(intent);
		// Ends the process right after handing the file to the package installer.
		System.exit(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		createNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops progress messages still queued so none are handled after the service is destroyed.
		progressHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a "loadUrl" extra, or with a null intent, no download starts.
		if (intent != null && intent.hasExtra("loadUrl")) {
			downloadUrl = intent.getStringExtra("loadUrl");
			new Thread(this).start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		try {
			URL url = new URL(downloadUrl);
			File apkFile = new File(Environment.getExternalStorageDirectory(), "TdcmMobile.apk");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			totalSize = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			// i counts reads since the last progress message. An update goes out about every 1024
			// reads, at most about 1 MB with this 1024-byte buffer, and once more when the count
			// reaches the content length.
			int i = 0;
			conn.connect();
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					downloadedBytes += len;
					if (i >= 1024 || downloadedBytes == totalSize) {
						Message msg = new Message();
						// what 0 with arg1 1 is sent for progress; the empty message with what 1
						// after the loop marks the end of the stream.
						msg.what = 0;
						msg.arg1 = 1;
						progressHandler.sendMessage(msg);
						i = 0;
					}
					i++;
				}
				progressHandler.sendEmptyMessage(1);
			} finally {
				conn.disconnect();
				bis.close();
				fos.close();
				is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
