package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class NavigationDismissListener implements DialogInterface.OnClickListener {
    final NavigationMainActivity activity;

    NavigationDismissListener(NavigationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
