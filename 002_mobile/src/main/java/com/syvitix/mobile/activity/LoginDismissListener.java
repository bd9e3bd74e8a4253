/*
 * Dialog button handler for TdxLogin that only dismisses the dialog and never uses the stored
 * activity.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;

    LoginDismissListener(TdxLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
