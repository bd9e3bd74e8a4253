/*
 * Dialog button handler that shows a loading dialog, closes the prompt, and runs the activity's
 * vehicleTask on a new thread, keeping that work off the main thread.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

import com.syvitix.mobile.util.LoadingDialogHelper;

class VehicleInfoFetchListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;

    VehicleInfoFetchListener(TdxLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoadingDialogHelper.showLoading(this.activity, "正在获取车辆信息...");
        dialog.dismiss();
        new Thread(this.activity.vehicleTask).start();
    }
}
