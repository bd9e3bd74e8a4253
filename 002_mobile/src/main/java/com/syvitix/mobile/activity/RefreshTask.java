/*
 * Shows the activity's authResult text in a toast, reaching the activity through the
 * NaviInitCallback it was created with.
 */
package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.CustomToast;

class RefreshTask implements Runnable {
    final NaviInitCallback owner;

    RefreshTask(NaviInitCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CustomToast.showToast(this.owner.activity, this.owner.activity.authResult);
    }
}
