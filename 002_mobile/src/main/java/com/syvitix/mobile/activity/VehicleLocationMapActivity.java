/*
 * Shows one or several vehicles on a Baidu map, using single mode (1) or fleet mode (2) depending
 * on how many plates the account holds. Every request is an HttpPostTask with this activity as
 * listener, and onResult chains the steps by result code. A code-1 send is followed by a code-3
 * detail fetch that showSingleLocation draws. A code-2 send, run from onStart and the refresh
 * buttons, is followed by a code-4 fetch that initMapData draws. Each draw converts GPS
 * coordinates to Baidu coordinates, adds a direction marker and hands the bubble view and values
 * to a reverse-geocode listener, keeping the previous overlays in mMarker, mPopView or mLocations
 * so the next draw can remove them first.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.common.ServiceExpiryChecker;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.data.model.PlateBinding;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.data.model.VehicleInfo;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.reciever.SDKReceiver;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆定位
 *
 */
public class VehicleLocationMapActivity extends Activity implements ResultCallback {
	// 1-单车 2-车队
	private int mode = 0;
	/**
	 * Plate used by the single-vehicle flow: onResult passes it to requestDetail on a code-1
	 * reply, and showSingleLocation matches mLocations entries and titles its bubble with it.
	 */
	String numberPlate;
	/**
	 * Expiry value paired with numberPlate and handed to requestDetail's expiry check on a code-1
	 * reply.
	 */
	String serviceExpiredTime;
	private TextView  titleView;
	/**
	 * Registered on mLocationClient in onCreate; onDestroy stops the client only if it was
	 * started.
	 */
	private BDLocationListener myListener;
	LocationClient mLocationClient;
	private SDKReceiver myReceiver;

	private ListView list;
	List<PlateBinding> listPlates;
	/**
	 * User location handed to navigation, which forwards it only when it is non-null.
	 */
	BDLocation mLocData;
	VehicleListAdapter deviceAdapter;
	private TdcmApp app;
	private LinearLayout deviceContainer;
	private LinearLayout mapTypeContainer;
	MapView mMapView = null;
	BaiduMap mBaiduMap;
	/**
	 * Fleet entries whose markers and views initMapData removes before clearing the list, and
	 * which showSingleLocation searches by plate; created in initViews for both modes.
	 */
	List<VehicleInfo> mLocations;
	View popView;
	Marker marker;
	/**
	 * Marker from the latest single-mode draw; initMapData removes it together with mPopView
	 * before drawing again.
	 */
	private Marker mMarker;
	View mPopView;
	private SlipButton mSiteSlip;
	private SlipButton mTraficSlip;
	private SlipButton mMoveSlip;
	boolean refreshFlag = false;
	/**
	 * Index in mLocations of the vehicle showSingleLocation draws; -1 when it is not stored yet.
	 */
	int selected = -1;
	/**
	 * Shared geocoder for single-vehicle draws. Each draw sets a new result listener on it, so
	 * only the listener from the latest draw stays registered. Fleet draws use their own coders
	 * instead.
	 */
	private GeoCoder mSearch;
	android.os.Handler handler = new android.os.Handler();
	/**
	 * Holds this activity; onDestroy removes every callback queued on handler, so nothing queued
	 * there runs after teardown.
	 */
	Runnable refreshRunnable = new LocationRefreshTask(this);


	
	/**
	 * Joins one labelled line per value and ends with the address, which has no trailing newline.
	 * Example: mileage "120" and speed 35.0 start the text with "里程：120公里\n速度：35.0km/h\n". Speed
	 * is a double, so a whole number still prints with ".0".
	 */
	final String buildInfoText(String mileage, String direction, String fuel, double speed, String currentAdress, String gpsTime, String pm) {
		String mileageText = "里程：" + mileage + "公里\n";
		String speedText = "速度：" + speed + "km/h\n";
		String pmText = "当前车内pm值：" + pm+"\n" ;
		String directionText = "方向："+ direction + "\n";
		String fuelText = "剩余油量：" + fuel + "\n";
		String gpsTimeText = "定位时间：\n" + gpsTime + "\n";
		String addressText = "参考位置：" + currentAdress;
		return mileageText + speedText +pmText+ directionText +fuelText+ gpsTimeText + addressText;
	}
	/**
	 * Decides the mode from the account's bound plates. Exactly one plate gives mode 1, as does a
	 * null list. Any other count, including zero, gives mode 2: for example, three plates give
	 * mode 2.
	 */
	private void loadBindings()
	{
		listPlates = new ArrayList<PlateBinding>();
		listPlates = app.getAccountInfo().getVehicles();
		if (listPlates != null && listPlates.size() != 1) {
			mode = 2;
		} else {
			mode = 1;
		}
		
	}
	
	/**
	 * First step of the single-vehicle flow: posts the plate with result code 1. onResult then
	 * calls requestDetail with the fields numberPlate and serviceExpiredTime, not with plateNumber, so
	 * those fields must already hold the same vehicle.
	 */
	final void requestLocation(String plateNumber,String expiredTime)
	{
		Context c = this;
		if (!NetworkUtils.isNetworkConnected(c)){
			CustomToast.showToast(c, "网络连接断开!");
			return;
		}
		
		if (ServiceExpiryChecker.isExpired(c,expiredTime)){
			CustomToast.showToast(c, "服务已过期，请及时续费!");
			return;
		}
		String httpUrl = c.getString(R.string.vehicle_locate_send_url);
		JSONObject jo = new JSONObject();
		try {
			jo.put("numberPlate",plateNumber);
			String params = jo.toString();
			HttpPostTask postTask = new HttpPostTask();
			postTask.setListener(this);
			postTask.setResultCode(1);
			LoadingDialogHelper.showLoading(c, "正在获取定位...");
			postTask.execute(httpUrl,params);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LoadingDialogHelper.dismissLoading();
		}
	}
	/**
	 * In single mode the list gets no adapter or click handler; only fleet mode attaches them.
	 * mode must already be set by loadBindings.
	 */
	private void initViews() {
		deviceContainer = (LinearLayout) findViewById(R.id.vehicles_layout);
		list = (ListView)deviceContainer.findViewById(R.id.vehicles_list);
		mLocations = new ArrayList<VehicleInfo>(); 
		if (mode == 2)
		{
			deviceAdapter = new VehicleListAdapter(this);
			list.setAdapter(deviceAdapter);
			list.setOnItemClickListener(new VehicleItemClickListener(this));
		}
		
	}
	Marker mMoveMarker;
	/**
	 * Draws the code-3 detail reply for the vehicle in numberPlate, first taking that vehicle's
	 * old marker and view off the map and recording its index in selected.
	 */
	private void showSingleLocation(String res)
	{
		VehicleLocationMapActivity ma = this;
		// Reset before the search, so a plate that is not found leaves -1.
		selected = -1;
		if (mLocations != null && mLocations.size() > 0)
		{
			for(int j = 0;j < mLocations.size();j++){
				VehicleInfo vi = mLocations.get(j);
				String plate = vi.getPlate();
				// Stops at the first match, so only that entry's overlays are removed.
				if (plate.equals(numberPlate))
				{
					if (vi.getMarker() != null)
						vi.getMarker().remove();
					if (vi.getView() != null)
						mMapView.removeView(vi.getView());
					selected = j;
					break;
				}
			}
		}
		
		try {
			JSONObject obj = new JSONObject(res);
			// The reply carries the vehicle record as a JSON string under detailInfo, so it is
			// parsed a second time.
			res = obj.getString("detailInfo");
			JSONObject jo = new JSONObject(res);
			// With no latitude only a toast is shown, and the overlays removed above are not
			// redrawn.
			if (jo.isNull("latitude"))
			{
				CustomToast.showToast(ma, "当前无位置信息,请稍后重试!");
			}else{
				VehicleInfo vi = new VehicleInfo();
				vi.setPlate(jo.getString("numberPlate"));
				double x = jo.getDouble("longitude");
				double y = jo.getDouble("latitude");
				double speed = jo.getDouble("speed");
				String direction = jo.getString("direction");
				String mileage = jo.getString("mileOBD");
				String oilLeave = jo.getString("oilLeave");
				String gpsTime =jo.getString("gpsTime");
				String pm = jo.getString("aqi");
				// LatLng takes latitude first, so y precedes x. The converter then maps the raw
				// GPS point into Baidu coordinates before anything is drawn.
				LatLng srcLatLng = new LatLng(y,x);
				CoordinateConverter converter = new CoordinateConverter();
				converter.coord(srcLatLng);
				converter.from(CoordType.GPS);
				LatLng desLatLng = converter.convert();
				// getDirectionIcon returns 0 for an empty or unrecognised direction, and that 0 is
				// passed on as the icon resource id.
				OverlayOptions option = new MarkerOptions();
				((MarkerOptions) option).icon(BitmapDescriptorFactory
						.fromResource(getDirectionIcon(direction)));
				((MarkerOptions) option).position(desLatLng);
				mMarker =
				(Marker) (mBaiduMap.addOverlay(option));
				vi.setMarker(mMarker);
				mMapView.refreshDrawableState();
				View pv = View.inflate(ma, R.layout.pop_view, null);
				TextView tv = (TextView) pv.findViewById(R.id.map_bubbleTitle);
				// The title comes from the numberPlate field, while vi takes its plate from the
				// reply.
				tv.setText(numberPlate);
				final TextView bubbleText = (TextView) pv
						.findViewById(R.id.map_bubbleText);
				pv.setOnClickListener(new BubbleToggleClickListener(ma,
						bubbleText));
				// The reply values, bubble views, position and vi all go to the listener, which
				// receives the geocode result.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
				mSearch.setOnGetGeoCodeResultListener(new VehicleRouteGeoCodeListener(ma,mileage,direction,oilLeave,speed,gpsTime,pm, bubbleText, pv, desLatLng,vi));
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(ma, "数据异常！");
		}
	}
	/**
	 * Runs the same network and expiry guards as requestLocation, then posts the plate to the
	 * detail URL with result code 3, whose "0" reply onResult hands to showSingleLocation.
	 */
	private void requestDetail(String plateNumber,String expiredTime)
	{
		Context c = this;
		if (!NetworkUtils.isNetworkConnected(c)){
			CustomToast.showToast(c, "网络连接断开!");
			return;
		}
		if (ServiceExpiryChecker.isExpired(c,expiredTime)){
			CustomToast.showToast(c, "服务已过期，请及时续费!");
			return;
		}
		String httpUrl = c.getString(R.string.vhhilce_location_url);
		JSONObject jo = new JSONObject();
		try {
			jo.put("numberPlate",plateNumber);
			String params = jo.toString();
			// 显示请求进度
			LoadingDialogHelper.showLoading(c, "正在获取定位信息...");
			HttpPostTask postTask = new HttpPostTask();
			postTask.setListener(this);
			postTask.setResultCode(3);
			postTask.execute(httpUrl,params);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LoadingDialogHelper.dismissLoading();
		}
	}
	/**
	 * Starts the refresh flow from onStart, refreshVehicleLocation and, in single mode,
	 * vehicleLocate. It posts {"type":mode}, for example {"type":2} in fleet mode, with result
	 * code 2, and a "0" reply triggers requestVehicleData. Expiry is not checked here; initMapData
	 * checks it while drawing.
	 */
	final void refreshLocations()
	{
		Context c = this;
		// When offline it returns before setting refreshFlag or showing the loading dialog.
		if (!NetworkUtils.isNetworkConnected(c)){
			CustomToast.showToast(c, "网络连接断开!");
			return;
		}
		// Set while a refresh request (code 2 or 4) is under way; onResult clears it.
		refreshFlag = true;
		String httpUrl = c.getString(R.string.vehicle_locate_send_url);
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String params = jo.toString();
		LoadingDialogHelper.showLoading(c, "正在获取定位...");
		HttpPostTask postTask = new HttpPostTask();
		postTask.setListener(this);
		postTask.setResultCode(2);
		postTask.execute(httpUrl,params);
	}
	
	/**
	 * Draws the code-4 reply. It first removes the previous overlays for the current mode, then
	 * draws one record in mode 1 or an array of records in mode 2.
	 */
	private void initMapData(String res)
	{
		VehicleLocationMapActivity ma = this;
		// Fleet mode clears every entry's overlays. Single mode removes mPopView and mMarker,
		// which the mode-1 branch below sets together.
		if (mode == 2)
		{if (mLocations != null){
			for(int j = 0;j < mLocations.size();j++){
				VehicleInfo vi = mLocations.get(j);
				 if (vi.getView() != null)
					mMapView.removeView(vi.getView());
				 if (vi.getMarker() != null)
				 vi.getMarker().remove();
			}
		}}
		else{
			if (mPopView != null)
			{
				mMapView.removeView(mPopView);
				mMarker.remove();
			}
		}
		
		if (mLocations != null)
			mLocations.clear();
		try {
			JSONObject obj = new JSONObject(res);
			res = obj.getString("detailInfo");
			// An empty detailInfo ends with a toast after the old overlays are already gone.
			if (StringUtils.isEmpty(res))
			{
				CustomToast.showToast(ma, "无定位信息！");
				return;
			}
			// Single mode: one JSON object, drawn into mMarker and mPopView and not added to
			// mLocations.
			if (mode == 1){
				if (ServiceExpiryChecker.isExpired(this,app.getToken()))
				{
					CustomToast.showToast(ma, "服务过期，请及时续费！");
					return;
				}
				JSONObject jo = new JSONObject(res);
				if (jo.isNull("latitude"))
				{
					CustomToast.showToast(ma, "当前无位置信息,请稍后重试!");
					return;
				}else{
					double x = jo.getDouble("longitude");
					double y = jo.getDouble("latitude");
					double speed = jo.getDouble("speed");
					String direction = jo.getString("direction");
					String mileage = jo.getString("mileOBD");
					String oilLeave = jo.getString("oilLeave");
					String gpsTime =jo.getString("gpsTime");
					String pm = jo.getString("aqi");
					LatLng srcLatLng = new LatLng(y,x);
					CoordinateConverter converter = new CoordinateConverter();
					converter.coord(srcLatLng);
					converter.from(CoordType.GPS);
					LatLng desLatLng = converter.convert();
					OverlayOptions option = new MarkerOptions();
					((MarkerOptions) option).icon(BitmapDescriptorFactory
							.fromResource(getDirectionIcon(direction)));
					((MarkerOptions) option).position(desLatLng);
					mMarker =
					(Marker) (mBaiduMap.addOverlay(option));
					mMapView.refreshDrawableState();
					// Kept in a field so the next call can remove it from the map.
					mPopView = View.inflate(ma, R.layout.pop_view, null);
					TextView tv = (TextView) mPopView.findViewById(R.id.map_bubbleTitle);
					// Uses the same plate the title bar got in onCreate.
					tv.setText(VehicleConstants.numberPlate);
					final TextView bubbleText = (TextView) mPopView
							.findViewById(R.id.map_bubbleText);
					mPopView.setOnClickListener(new BubbleVisibilityListener(ma,
							bubbleText));
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
					mSearch.setOnGetGeoCodeResultListener(new SingleGeoCodeListener(ma,mileage,direction,oilLeave,speed,gpsTime,pm, bubbleText, desLatLng));
				}
			}else if (mode == 2){
				// Fleet mode: detailInfo is a JSON array with one object per vehicle.
				JSONArray array = new JSONArray(res);
				if (array != null && array.length() > 0)
				{
					for (int i = 0;i < array.length();i++)
					{
						JSONObject oo = array.getJSONObject(i);
						// Entries without a latitude are skipped with no message.
						if (!oo.isNull("latitude"))
						{
							VehicleInfo vi = new VehicleInfo();
							// This local shadows the numberPlate field, which stays unchanged.
							String numberPlate = oo.getString("numberPlate");
							List<PlateBinding> listPlate = app.getAccountInfo().getVehicles();
							// Stays "" when the plate is not among the account's bindings, and
							// that "" is passed to isExpired as is.
							String expiredTime = "";
							for(int k = 0;k < listPlate.size();k++){
								PlateBinding pb = listPlate.get(k);
								if (pb.getPlateNumber().equals(numberPlate))
								{
									expiredTime = pb.getExpiredTime();
									break;
								}
							}
							// Vehicles whose service has expired are skipped with no message.
							if (!ServiceExpiryChecker.isExpired(this,expiredTime))
							{
								double x = oo.getDouble("longitude");
								double y = oo.getDouble("latitude");
								double speed = oo.getDouble("speed");
								String direction = oo.getString("direction");
								String mileage = oo.getString("mileOBD");
								String oilLeave = oo.getString("oilLeave");
								String gpsTime =oo.getString("gpsTime");
								String pm = oo.getString("aqi");
								LatLng srcLatLng = new LatLng(y,x);
								CoordinateConverter converter = new CoordinateConverter();
								converter.coord(srcLatLng);
								converter.from(CoordType.GPS);
								LatLng desLatLng = converter.convert();
								// vi holds the converted position and all reply values, so the
								// per-vehicle geocode listener has everything it needs.
								vi.setPlate(numberPlate);
								vi.setMileage(mileage);
								vi.setOilLeft(oilLeave);
								vi.setSpeed(speed);
								vi.setGpsTime(gpsTime);
								vi.setDirection(direction);
								vi.setPosition(desLatLng);
								vi.setAqi(pm);
								// One GeoCoder per vehicle: a coder holds a single result
								// listener, and each reply must reach its own VehicleInfo. The
								// listener destroys the coder once its reply is in.
								GeoCoder gc = GeoCoder.newInstance();
								gc.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
								gc.setOnGetGeoCodeResultListener(new VehicleGeoCodeListener(ma,vi,gc));
							}
						}
					}	
				}else{
					// Shown only when the array is empty.
					CustomToast.showToast(ma, "无定位信息！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(ma, "数据异常！");
		}
	}
	/**
	 * Second step of the refresh flow: fetches positions for the current mode with result code 4.
	 * If building the JSON fails, params stays empty and the request is still sent.
	 */
	private void requestVehicleData()
	{
		Context c = this;
		if (!NetworkUtils.isNetworkConnected(c)){
			CustomToast.showToast(c, "网络连接断开!");
			return;
		}
		// Uses vehicle_locate_url, not the vehicle_locate_send_url of the code-2 step.
		String httpUrl = c.getString(R.string.vehicle_locate_url);
		String params = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", mode);
			params = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshFlag = true;
		// 显示请求进度
		LoadingDialogHelper.showLoading(c, "正在获取定位数据...");
		HttpPostTask postTask = new HttpPostTask();
		postTask.setListener(this);
		postTask.setResultCode(4);
		postTask.execute(httpUrl,params);
	}

	/**
	 * The order matters: loadBindings sets mode before initViews reads it, and mSearch must exist
	 * before any reply is drawn. The first request starts later, in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		app = TdcmApp.getInstance();
		titleView = (TextView) findViewById(R.id.map_title);
		// The title shows the plate from VehicleConstants, the same one the single-mode bubble
		// uses.
		titleView.setText(VehicleConstants.numberPlate);
		mapTypeContainer = (LinearLayout) this
				.findViewById(R.id.map_switch_view);
		// The receiver registered for these two actions is unregistered in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("network error");
		iFilter
				.addAction("permission check error");
		myReceiver = new SDKReceiver();
		// 注册 SDK 广播监听者
		registerReceiver(myReceiver, iFilter);
		loadBindings();
		mSearch = GeoCoder.newInstance();
		mLocationClient = new LocationClient(getApplicationContext());
		myListener = new UserLocationListener(this);
		mLocationClient.registerLocationListener(myListener);
		initViews();
		mMapView = (MapView) this.findViewById(R.id.map_view);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mSiteSlip = (SlipButton) findViewById(R.id.loc_site_slip);
		mTraficSlip = (SlipButton) findViewById(R.id.loc_trafic_slip);
		mMoveSlip = (SlipButton) findViewById(R.id.loc_move_slip);
		mSiteSlip.setOnChangedListener(new MapTypeSwitchListener(this));
		mTraficSlip.setOnChangedListener(new TrafficSwitchListener(this));
		mMoveSlip.setOnChangedListener(new AutoLocateSwitchListener(this));
	}

	/**
	 * Tears down in a fixed order. Queued handler work is dropped first, then the geocoder,
	 * location client and receiver are released, and finally the map is cleared and destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (mSearch != null)
			mSearch.destroy();
		if (mLocationClient != null)
			if (mLocationClient.isStarted())
				mLocationClient.stop();
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		if (mMapView != null){
			mBaiduMap.clear();
			mMapView.removeAllViews();
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
		}
	}
	/**
	 * Goes back to MainActivity with a left slide and finishes, the same as the back key in
	 * onKeyDown.
	 */
	public void getBack(View v) {
		
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	/**
	 * Finishing after the start keeps this activity off the back stack.
	 */
	public void historyReShow(View v) {
		Intent i = new Intent();
		i.setClass(this, VehicleHistoryActivity.class);
		startActivity(i);
		finish();
		
	}
	/**
	 * The location is wrapped in a Bundle under "MyLocation", and that bundle is stored under the
	 * same key, so the receiver must read the bundle first.
	 */
	public void navigation(View v) {
		Intent i = new Intent(this, NavigationMainActivity.class);
		if (mLocData != null){
			Bundle bd = new Bundle();
			bd.putParcelable("MyLocation", mLocData);
			i.putExtra("MyLocation", bd);
		}
		startActivity(i);
		finish();
	}
	/**
	 * The back key is consumed by returning true, and the same MainActivity transition as getBack
	 * runs. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The Baidu MapView needs the activity's pause, resume and destroy forwarded to it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();

	}

	/**
	 * Reloads positions every time the activity becomes visible, including on return from another
	 * screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		refreshLocations();
	}

	public void refreshVehicleLocation(View v){
		refreshLocations();
	}
	/**
	 * Toggles the map-type panel with an animation. The button's selected state follows the
	 * panel's visibility.
	 */
	public void showSwitch(View v) {
		ImageButton rb = (ImageButton) v;
		if (mapTypeContainer.getVisibility() == View.GONE) {
			rb.setSelected(true);
			Animation op_in = AnimationUtils.loadAnimation(this,
					R.anim.view_load);
			mapTypeContainer.setAnimation(op_in);
			mapTypeContainer.animate();
			mapTypeContainer.setVisibility(View.VISIBLE);
		} else {
			Animation op_in = AnimationUtils.loadAnimation(this,
					R.anim.view_hide);
			mapTypeContainer.setAnimation(op_in);
			mapTypeContainer.animate();
			mapTypeContainer.setVisibility(View.GONE);
			rb.setSelected(false);
		}
	}
	
	/**
	 * Runs LocationOptionRunnable on a new thread instead of the UI thread.
	 */
	public void userLocate(View v)
	{
		new Thread(new LocationOptionRunnable(this)).start();
	}
	/**
	 * In fleet mode it toggles the vehicle list panel; in single mode it starts a refresh instead.
	 */
	public void vehicleLocate(View v){
		ImageButton rb = (ImageButton) v;
		if (mode == 2)
		{
        if (deviceContainer.getVisibility() == View.GONE) {
			rb.setSelected(true);
			Animation op_in = AnimationUtils.loadAnimation(this,
					R.anim.view_left_right_hidden);
			deviceContainer.setAnimation(op_in);
			deviceContainer.animate();
			deviceContainer.setVisibility(View.VISIBLE);
		} else {
			rb.setSelected(false);
			Animation op_in = AnimationUtils.loadAnimation(this,
					R.anim.view_right_left_show);
			deviceContainer.setAnimation(op_in);
			deviceContainer.animate();
			deviceContainer.setVisibility(View.GONE);
		}
		}else{
			refreshLocations();
		}
	}

	/**
	 * Maps a direction string to an arrow drawable, and several strings share one icon. For
	 * example, "东北" and "北偏东" both give ne, and "西北" gives wn. A null, empty or unknown string
	 * returns 0, since every branch overwrites the ne default.
	 */
	public int getDirectionIcon(String direction) {
		int d = R.drawable.ne;
		if (direction == null || "".equals(direction))
			return 0;
		if ("向北".equals(direction))
			d = R.drawable.nn;
		else if ("北偏东".equals(direction) || "东北".equals(direction))
			d = R.drawable.ne;
		else if ("东偏北".equals(direction))
			d = R.drawable.en;
		else if ("向东".equals(direction))
			d = R.drawable.ee;
		else if ("东偏南".equals(direction))
			d = R.drawable.es;
		else if ("东南".equals(direction))
			d = R.drawable.se;
		else if ("南偏东".equals(direction))
			d = R.drawable.se;
		else if ("向南".equals(direction))
			d = R.drawable.ss;
		else if ("南偏西".equals(direction))
			d = R.drawable.sw;
		else if ("西南".equals(direction))
			d = R.drawable.sw;
		else if ("西偏南".equals(direction))
			d = R.drawable.ws;
		else if ("向西".equals(direction))
			d = R.drawable.ww;
		else if ("西偏北".equals(direction))
			d = R.drawable.wn;
		else if ("西北".equals(direction))
			d = R.drawable.wn;
		else if ("北偏西".equals(direction))
			d = R.drawable.nw;
		else
			d = 0;
		return d;
	}

	/**
	 * Handles every request's reply. It always dismisses the loading dialog, then on a "0" flag
	 * advances the chain: code 1 leads to requestDetail, 2 to requestVehicleData, 3 to
	 * showSingleLocation and 4 to initMapData.
	 */
	@Override
	public void onResult(HttpPostTask task) {
		Context c = this;
		LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		int resultCode = task.getResultCode();
		// Any reply ends the refresh request; code 2's "0" starts code 4, which sets it again.
		if (resultCode == 2 || resultCode == 4)
			refreshFlag = false;
		// An empty result is ignored without a message.
		if (!StringUtils.isEmpty(result)){
			if (StringUtils.isErrorCode(result))
				CustomToast.showToast(c, "请求失败，请稍后再试！");
			else{
				try {
					JSONObject resJson = new JSONObject(result);
					// A reply with a disconnect key goes to DisconnectHandler, and flag is not
					// read.
					if (!resJson.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(this);
						return;
					}else{
						// getString throws if flag is missing; the catch below only prints it.
						String flag = resJson.getString("flag");
						if (!"0".equals(flag))
							CustomToast.showToast(c, "定位失败,请稍后再试！");
						else
						{
							switch (resultCode) {
							case 1:
								requestDetail(numberPlate,serviceExpiredTime);
								break;
							case 2:
								requestVehicleData();
								break;
							case 3:
								showSingleLocation(result);
								break;
							case 4:
								initMapData(result);
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
