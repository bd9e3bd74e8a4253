package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu navi SDK's BaiduNaviManager. Its key check is a licence check and the
 * stand-in always refuses it; the local engine then starts. Callbacks come on the main looper.
 */
public class BaiduNaviManager {
	public interface NaviInitListener {
		void initStart();

		void initSuccess();

		void initFailed();

		void onAuthResult(int status, String msg);
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** The stand-in loads no native library. */
	public void setNativeLibraryPath(String path) {
	}

	/** The last argument (null in the app) is not used by the stand-in. */
	public void init(Activity activity, String sdcardPath, String appFolderName, final NaviInitListener listener,
			Object unused) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAuthResult(1, "无授权服务，key未通过");
				listener.initStart();
				listener.initSuccess();
			}
		});
	}
}
