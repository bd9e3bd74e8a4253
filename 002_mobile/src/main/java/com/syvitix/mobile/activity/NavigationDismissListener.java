/*
 * Dialog button handler that closes the dialog and then opens NaviGuideActivity from
 * NavigationMainActivity. The navigation screen stays on the back stack beneath it.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;

class NavigationDismissListener implements DialogInterface.OnClickListener {
    final NavigationMainActivity activity;

    NavigationDismissListener(NavigationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 是: the app's own route guidance.
        activity.startActivity(new Intent(activity, NaviGuideActivity.class));
    }
}
