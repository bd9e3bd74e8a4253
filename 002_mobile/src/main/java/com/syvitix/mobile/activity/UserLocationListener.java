/*
 * Shows the user's own fix on the vehicle map. A good fix replaces any earlier user bubble and
 * walk icon with new ones at the fix, animates the camera there at zoom 14 and stops the client. A
 * null or 0,0 fix shows a toast and also stops the client, so each start by LocationOptionRunnable
 * yields at most one handled fix. Clicking the bubble shows or hides its address text through
 * BubbleInverseToggleListener.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.syvitix.mobile.R;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

class UserLocationListener implements BDLocationListener{
	final VehicleLocationMapActivity activity;
	UserLocationListener(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stored before the check, so mLocData can hold a null or 0,0 fix.
		activity.mLocData=location;
		if(location==null||(location.getLatitude()==0.0&&location.getLongitude()==0.0)){
			CustomToast.showToast(activity, "用户定位失败!");
			activity. mLocationClient.stop();
		}else{
			// popView and marker are set together below, so a non-null popView means an earlier
			// pin exists. Both are removed so the user is not shown twice.
			if (activity.popView != null) {
				activity.mMapView.removeView(activity.popView);
				activity.marker.remove();
			}
			activity.popView = View.inflate(activity, R.layout.pop_view, null);
			((TextView) activity.popView.findViewById(R.id.map_bubbleTitle)).setText("您的位置");
			TextView bubbleText = (TextView) activity.popView.findViewById(R.id.map_bubbleText);
			// An empty address gets a fallback message. Otherwise the location description follows
			// the address in full-width parentheses, as address（description）.
			if (!StringUtils.isEmpty(location.getAddrStr())) {
				bubbleText.setText(location.getAddrStr() + "（" + location.getLocationDescribe() + "）");
			} else {
				bubbleText.setText("当前未检索到详细地址信息!");
			}
			activity.popView.setOnClickListener(new BubbleInverseToggleListener(this,bubbleText));
			activity.mMapView.addView(activity.popView, new MapViewLayoutParams.Builder().height(ViewGroup.LayoutParams.WRAP_CONTENT)
					.width(ViewGroup.LayoutParams.WRAP_CONTENT)
					.position(new LatLng(location.getLatitude(), location.getLongitude()))
					.yOffset(-30).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build());
			MarkerOptions options = new MarkerOptions().visible(true)
					.position(new LatLng(location.getLatitude(), location.getLongitude())).title("user")
					.icon(BitmapDescriptorFactory.fromAsset("Icon_walk_route.png"));
			// The marker is kept on the activity so the next fix can remove it.
			activity. marker = (Marker) activity.mBaiduMap.addOverlay(options);
			activity.mMapView.refreshDrawableState();
			MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(location.getLatitude(), location.getLongitude()))
					.zoom(14).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			activity.mBaiduMap.animateMapStatus(mapStatusUpdate);
			activity. mLocationClient.stop();
		}
	}

}
