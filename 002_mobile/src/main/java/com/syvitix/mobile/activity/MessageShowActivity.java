/*
 * Reads a destination from the navigation extra, asks whether to navigate, and on confirmation
 * hands a start and end point to the Baidu map app, then finishes. onStart parses the extra's
 * DPosition, DLon and DLat into destinationName and endPoint, then starts a location request whose
 * results go to MessageLocationListener. showNaviDialog gives a ConfirmDialog this activity as its
 * callback, so confirming runs onComplete and then startNavigation.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.SimpleCallback;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageShowActivity extends Activity implements SimpleCallback {
	/**
	 * 定位client
	 */
	public LocationClient locationClient = null;
	
	/**
	 * 定位监听
	 */
	public BDLocationListener locationListener = new MessageLocationListener(this);

    /**
     * 当前位置
     */
	double startLat = 39.915;
	/**
	 * startNavigation uses these as the start only while startPoint is still null.
	 */
	double startLng = 116.404;
	/**
	 * 目的地
	 */
	double endLat = 32.032;
	/**
	 * onStart replaces the end coordinates from the intent. The defaults stay when no navigation
	 * extra arrives or when parsing fails before a value is read.
	 */
	double endLng = 118.799;
	String destinationName ="";
	LatLng startPoint;
	LatLng endPoint;
	
	// 导航部分 导航启动Button的回调
	private void startNavigation() {
		// Each point falls back to its default coordinates if nothing has set it.
		if(startPoint==null){
			startPoint = new LatLng(startLat,startLng);
		}
		if(endPoint==null){
			endPoint = new LatLng(endLat,endLng);;
		}
		// 终点由GPS坐标转换为百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(endPoint);
		converter.from(CoordType.GPS);
		// endPoint is overwritten with its converted value, so it is treated here as GPS input;
		// the start point is passed without conversion.
		endPoint = converter.convert();
		
		NaviParaOption para = new NaviParaOption();
		para.startPoint(startPoint);
		para.startName("从这里开始");
		para.endPoint(endPoint);
		para.endName("到这里结束");
		
		try {
			// If the map app cannot navigate, a toast is shown; finish runs either way, so the
			// screen closes after the hand-off or after the failure.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			CustomToast.showToast(this, "请先安装百度地图客户端！");
		}
	    finish();
	}
	
	/**
	 * 导航确认按钮回调接口
	 */
	@Override
	public void onComplete() {
		startNavigation();
	}
	
	// 是否进行导航的确认对话框
	public void showNaviDialog(){
		// destinationName stays empty until onStart reads DPosition, and then the message shows
		// empty quotes.
		ConfirmDialog dlg = new ConfirmDialog(MessageShowActivity.this,R.style.dialogStyle);
		dlg.callback = this;
		dlg.title = "一键导航";
		StringBuilder sb = new StringBuilder(100);
		sb.append("即将从当前点导航到'");
		sb.append(destinationName);
		sb.append("'目的地");
		dlg.message = sb.toString();
		dlg.show();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The client is built on the application context, and the listener is registered before
		// onStart makes any request.
		this.locationClient = new LocationClient(getApplicationContext());
		this.locationClient.registerLocationListener(locationListener);
	}
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = this.getIntent();
		// 带有navigation附加值时读取目的地信息
		if(intent.hasExtra("navigation")){
			String navi = intent.getStringExtra("navigation");
			try {
				JSONObject json = new JSONObject(navi);
				// A missing key throws and is logged; fields assigned before the failing key keep
				// their new values.
				destinationName = json.getString("DPosition");
				endLng = json.getDouble("DLon");
				endLat = json.getDouble("DLat");
				endPoint = new LatLng(endLat,endLng);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The option is rebuilt and the client restarted on each onStart, asking for GPS, full
		// address, device direction and bd09ll coordinates; requestLocation asks for a fix right
		// away.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		this.locationClient.setLocOption(option);
		locationClient.start();
		locationClient.requestLocation();
	
	}

	@Override
	protected void onDestroy() {
		// Without a fix the listener never stops the client, so it stops with the screen.
		locationClient.stop();
		super.onDestroy();
	}
}
