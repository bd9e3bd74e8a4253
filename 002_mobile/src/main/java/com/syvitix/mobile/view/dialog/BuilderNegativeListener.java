/*
 * Turns a click on the negative button into a call to the builder's negativeListener, passing the
 * dialog and BUTTON_NEGATIVE. The listener is read from the builder at click time, not when the
 * dialog is built.
 */
package com.syvitix.mobile.view.dialog;

import android.content.DialogInterface;
import android.view.View;

class BuilderNegativeListener implements View.OnClickListener {
    final CommonDialogBuilder builder;
    private final BasicDialog dialog;

    BuilderNegativeListener(CommonDialogBuilder builder, BasicDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
