/*
 * Dialog button handler for RegisterActivity that closes the dialog and then calls getBack,
 * passing no view.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class RegisterBackListener implements DialogInterface.OnClickListener {
    final RegisterActivity activity;

    RegisterBackListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.getBack(null);
    }
}
