/*
 * Receives location results for NavigationMainActivity and shows the address plus its description
 * in the current-place text. The location client is stopped only after a result that has an
 * address, so failed fixes leave the client running to try again.
 */
package com.syvitix.mobile.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvitix.mobile.view.CustomToast;

class LocationReceiver implements BDLocationListener {
    final NavigationMainActivity activity;

    LocationReceiver(NavigationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The assignment comes before the null check, so a failed fix replaces any earlier
        // location with null.
        activity.currentLocation = location;
        if (location == null)
            CustomToast.showToast(activity, "定位失败，请稍后重试！");
        else {
            String formatted = new StringBuilder(String.valueOf(location.getAddrStr()))
                    .append("(").append(location.getLocationDescribe()).append(")").toString();
            if (location.getAddrStr() == null)
                CustomToast.showToast(activity, "位置解析出错！");
            else {
                activity.currentPlaceText.setText(formatted);
                activity.locationClient.stop();
            }
        }
    }
}
