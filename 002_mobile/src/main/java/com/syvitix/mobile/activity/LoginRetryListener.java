/*
 * Retry button for a login failure dialog. With autoLogin set it calls login() again; otherwise it
 * only hides the loading dialog. The dialog is dismissed in both cases.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

import com.syvitix.mobile.util.LoadingDialogHelper;

class LoginRetryListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;

    LoginRetryListener(TdxLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.autoLogin)
            this.activity.login();
        else {
            LoadingDialogHelper.dismissLoading();
        }
        dialog.dismiss();
    }
}
