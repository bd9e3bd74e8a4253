/*
 * Dialog button handler for NavigationMainActivity that only closes the dialog; nothing on the
 * activity is read or changed.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class NavigationDialogCloseListener implements DialogInterface.OnClickListener {
    final NavigationMainActivity activity;

    NavigationDialogCloseListener(NavigationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
