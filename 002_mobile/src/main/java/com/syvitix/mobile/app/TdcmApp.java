/*
 * Application subclass that stores itself in a static field, so getInstance works anywhere in the
 * process once onCreate has run; before that it returns null. onCreate initialises push messaging,
 * the image loader config, the map SDK, the WeChat API and the API store SDK, once per process.
 * Session state such as account info and token is held here and stays null until callers set it.
 */
package com.syvitix.mobile.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.mapapi.SDKInitializer;
import com.syvitix.mobile.common.model.AccountInfo;
import com.syvitix.mobile.util.ConfigLoader;
import com.syvitix.mobile.util.WeatherUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TdcmApp extends Application{
	private static TdcmApp instance;
	private IWXAPI wxApi;
	private AccountInfo accountInfo;
	private String token;
	
	public static TdcmApp getInstance() {
		return instance;
	}
	
	private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        

        // Keeps at most 10 push notifications shown at once.
        JPushInterface.setLatestNotificationNumber(this, 10);  //Notification 条数
	}
	
	private void initWeChat() {
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void initImageLoader() {
		ConfigLoader.init(getApplicationContext());
	}
	
	private void initBaiduMap() {
		SDKInitializer.initialize(getApplicationContext());
	}
	
	@Override
	public void onCreate() {
		instance = this;
		
		initJPush();
		initImageLoader();
		initBaiduMap();
		initWeChat();
		
		// Uses the key held in WeatherUtils to initialise the API store SDK used for weather
		// queries.
		ApiStoreSDK.init(this, WeatherUtils.apiKey);
		
		super.onCreate();
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	
}
