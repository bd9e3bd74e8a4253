/*
 * A screen for picking a destination through suggestion search and starting navigation from the
 * current location. onCreate builds the list adapter over places, wires up the suggestion search
 * and location client, and sets up the navigation SDK only when external storage is mounted and
 * its BAIDUNAVI folder exists or can be made. onStart takes the current location from the
 * MyLocation extra or starts a locating thread. navi then needs both currentLocation and
 * destinationPoint, opens the Baidu map app, and if that fails offers in-app navigation through a
 * dialog.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.syvitix.mobile.R;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationMainActivity extends Activity {
	ListView placeList;
	EditText destinationCityEdit;
	EditText destinationPlaceEdit;
	TextView currentPlaceText;
	SuggestionSearch suggestionSearch;
	List places;
	SimpleAdapter placeAdapter;
	String naviPath;
	String authResult;
	LocationClient locationClient;
	BDLocation currentLocation;
	/**
	 * navi refuses to start while this is null.
	 */
	LatLng destinationPoint;
	private LocationReceiver locationReceiver;
	private CheckBox baiduClientCheck;

	private String sdcardPath = null;

	/**
	 * The location receiver is registered here, but the client is not started in this method.
	 */
	private void initSearch() {
		// 地址建议搜索
		suggestionSearch = SuggestionSearch.newInstance();
		locationClient = new LocationClient(this.getApplicationContext());
		locationReceiver = new LocationReceiver(this);
		locationClient.registerLocationListener(locationReceiver);
		suggestionSearch.setOnGetSuggestionResultListener(new SuggestionResultListener(this));
	}

	// 设置离线导航路线存储目录
	private boolean prepareNaviDir() {
		// Returns true when external storage is mounted and the BAIDUNAVI folder already exists or
		// mkdir ran without throwing. Returns false when storage is absent or mkdir throws.
		boolean ret = false;
		sdcardPath = getSdcardPath();
		if (null != sdcardPath) {
			File f = new File(sdcardPath, "BAIDUNAVI");
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					return false;
				}
			}
			ret = true;
		}
		return ret;
	}

	// 设置本地库路径并初始化导航SDK
	private void initNaviSdk() {
		// The native library path is set before init is called, and init gets the same sdcardPath
		// and folder name that prepareNaviDir checked, reporting back through NaviInitCallback.
		BaiduNaviManager.getInstance().setNativeLibraryPath(new File(getFilesDir(), "BaiduNaviSDK_SO").getAbsolutePath());
		BaiduNaviManager.getInstance().init(this, sdcardPath,"BAIDUNAVI", new NaviInitCallback(this), null);
	}

	/**
	 * 获取sd卡路径
	 */
	private String getSdcardPath() {
		String sdcardPath = null;
		// 判断sd卡是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardPath;
	}

	private void initViews() {
		destinationCityEdit = (EditText) this.findViewById(R.id.destinationcity_edit);
		destinationPlaceEdit = (EditText) this.findViewById(R.id.destinationplace_edit);
		currentPlaceText = (TextView) this.findViewById(R.id.currentplace_tv);
		placeList = (ListView) this.findViewById(R.id.placeList);
		baiduClientCheck = (CheckBox)this.findViewById(R.id.baidu_client_navi);
		//新建适配器
		String from[] = { "place", "city" };
		int to[] = { R.id.place_tv, R.id.city_tv };
		placeAdapter = new SimpleAdapter(this, places, R.layout.navigation_list_item, from, to);
		placeList.setAdapter(placeAdapter);
		placeList.setOnItemClickListener(new PlaceItemClickListener(this));
		destinationPlaceEdit.addTextChangedListener(new SuggestTextWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.navi_activity);
		// places must exist before initViews, because the adapter keeps a reference to this list,
		// so later changes must be made to this same list.
		places = new ArrayList();
		this.initViews();
		this.initSearch();
		// 导航sdk初始化
		boolean found = this.prepareNaviDir();
		if(found){
			this.initNaviSdk();
		}

	}

	@Override
	protected void onDestroy() {
		// Each resource is null-checked before release, so teardown works even if onCreate did not
		// create it.
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
		if (suggestionSearch != null) {
			suggestionSearch.destroy();
		}
		if (places != null) {
			places.clear();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = this.getIntent();
		// A passed location is shown at once as its address followed by its description in
		// parentheses; otherwise locating starts on a new thread.
		if (intent != null&&intent.hasExtra("MyLocation")) {
			Bundle bundle = intent.getBundleExtra("MyLocation");
			currentLocation = bundle.getParcelable("MyLocation");
			currentPlaceText.setText(currentLocation.getAddrStr()+"("+currentLocation.getLocationDescribe()+")");
		} else {
			userLocate();
		}
	}

	/**
	 * 获取用户当前位置
	 */
	
	private void userLocate() {

		new Thread(new NavLocationStarter(this)).start();
	}

	/**
	 * Returns explicitly to VehicleLocationMapActivity with a slide-right transition and finishes
	 * this screen.
	 */
	public void getBack(View view) {
		Intent intent = new Intent(this, VehicleLocationMapActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK is a static constant reached through the event instance; the back key goes
		// through getBack and is consumed.
		if (keyCode == event.KEYCODE_BACK) {
			this.getBack(null);
			return true;
		} else {
			return super.onKeyDown(keyCode,event);
		}
	}

	public void navi(View view) {
		// The missing fix is checked first and the missing destination second; the navigation
		// option is built only when both are present.
		if(currentLocation==null){
			CustomToast.showToast(this, "没有获取到当前定位信息，请开启定位或者网络后再试！");
		}else {
			if(destinationPoint == null){
			CustomToast.showToast(this, "请输入目的地！");
			}else {
			NaviParaOption npo = new NaviParaOption();
			npo.endName(destinationPlaceEdit.getText().toString()); //要导航到的目的地位置的名称
			npo.endPoint(destinationPoint);   //要导航到的目的地位置的地理坐标
            npo.startName("您的位置");
            // The start uses the current location's latitude and longitude as given, with no
            // coordinate conversion.
            npo.startPoint(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()));
			try {
				BaiduMapNavigation.openBaiduMapNavi(npo, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
		        // When the map app is missing or too old, a dialog asks whether to switch to
		        // in-app navigation, and each button's listener is given this activity.
		        new CommonDialogBuilder(this)
                .setTitle("系统提示")
                .setMessage("您尚未安装百度地图app或者百度地图app版本过低，是否转用App内部导航？")
                .setPositiveButton("是", new NavigationDismissListener(this))
                .setNegativeButton("否", new NavigationDialogCloseListener(this))
                .build()
                .show();
			}
			}
		}
	}
	
}
