/*
 * Fetches advertisement info once per start and stores it in shared preferences. onStartCommand
 * calls requestAd, which posts "{}" through HttpPostTask with this service as listener. onResult
 * parses the reply; on flag 1 it keeps adUrl and linkUrl and runs fetchTask on a new thread.
 * saveAdInfo, reached through the handler, writes the preferences. Every failure path stops the
 * service, and so does the end of saveAdInfo.
 */
package com.syvitix.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadAdvertiseService extends Service implements ResultCallback {
	/**
	 * Built when the service is constructed on the main thread, so handled messages reach
	 * saveAdInfo on that thread.
	 */
	Handler handler = new DownLoadAdvertiseHandler(this);
	Runnable fetchTask = new AdDownloadTask(this);
	String adUrl;
	private String linkUrl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 请求广告数据
	 */
	private void requestAd() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			this.stopSelf();
			return;
		}
		String getAdUrl = getString(R.string.get_ad);
		HttpPostTask adTask = new HttpPostTask();
		adTask.setListener(this);
		adTask.execute(new String[] { getAdUrl, "{}" });
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestAd();
		return super.onStartCommand(intent, flags, startId);
	}

	protected void saveAdInfo(Bundle data) {
		String adSrc = data.getString("adUrl");
		SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
		editor.putBoolean("hasAD", true);
		editor.putString("image", adSrc);
		// The link is written only when a reply carried an imageUrl; otherwise any "advertise"
		// value stored earlier stays as is.
		if (!StringUtils.isEmpty(linkUrl)) {
			editor.putString("advertise", linkUrl);
		}
		editor.commit();

		this.stopSelf();
	}

	@Override
	public void onResult(HttpPostTask task) {

		String result = task.getResult();
		if (!StringUtils.isEmpty(result)) {
			if (StringUtils.isErrorCode(result)) {
				this.stopSelf();
				return;
			}
			try {
				JSONObject resp = new JSONObject(result);
				int flag = resp.getInt("flag");
				// Only flag 1 continues; any other value, a missing flag or invalid JSON stops the
				// service.
				if (flag == 1) {
					this.adUrl = resp.getString("adUrl");
					if (!resp.isNull("imageUrl")) {
						this.linkUrl = resp.getString("imageUrl");
					}
					new Thread(fetchTask).start();
				} else {
					this.stopSelf();
				}
			} catch (JSONException e) {
				this.stopSelf();
			}
		} else {
			this.stopSelf();
		}
	}
}
