/*
 * Location callback behind the navigation prompt in MessageShowActivity. It is the bridge between
 * starting the location client and showing the navigation dialog.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

/**
 * Takes one fix as the navigation start, stops the client and asks whether to navigate. A null
 * fix leaves startPoint null, so the fallback start is used.
 */
class MessageLocationListener implements BDLocationListener {
	final MessageShowActivity activity;

	MessageLocationListener(MessageShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped whether or not a fix arrived, so a null fix also ends the request
		// before the dialog is shown.
		activity.locationClient.stop();
		if (location != null) {
			activity.startPoint = new LatLng(location.getLatitude(), location.getLongitude());
		}
		activity.showNaviDialog();
	}
}
