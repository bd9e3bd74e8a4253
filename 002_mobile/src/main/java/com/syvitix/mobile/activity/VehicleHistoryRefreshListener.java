/*
 * Refresh-complete callback from the list view that calls VehicleHistoryActivity.refresh each time
 * the list reports completion.
 */
package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.OnRefreshCompleteListener;

class VehicleHistoryRefreshListener implements OnRefreshCompleteListener {
    final VehicleHistoryActivity activity;

    VehicleHistoryRefreshListener(VehicleHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        this.activity.refresh();
    }
}
