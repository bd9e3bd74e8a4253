/*
 * Cancel-button handler for ConfirmDialog. It only dismisses, so the callback does not run.
 */
package com.syvitix.mobile.view.dialog;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
