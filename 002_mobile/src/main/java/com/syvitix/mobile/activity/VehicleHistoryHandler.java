/*
 * Maps refresh results onto the list view: message 0 reports success, 1 reports failure, and other
 * codes are ignored. The list is reached through the static VehicleHistoryActivity.listView and
 * not through the stored activity.
 */
package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

class VehicleHistoryHandler extends Handler {
    final VehicleHistoryActivity activity;

    VehicleHistoryHandler(VehicleHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0)
            VehicleHistoryActivity.listView.onRefreshSuccess();
        else if (msg.what == 1)
            VehicleHistoryActivity.listView.onRefreshFailed();
    }
}
