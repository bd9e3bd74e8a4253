/*
 * Confirm-button handler. It dismisses the ConfirmDialog first and then runs its callback, so the
 * callback runs after the dialog is closed.
 */
package com.syvitix.mobile.view.dialog;

import android.view.View;

class ConfirmOkListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmOkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.notifyCallback();
    }
}
