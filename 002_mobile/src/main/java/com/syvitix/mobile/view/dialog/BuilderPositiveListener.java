/*
 * Turns a click on the positive button into a call to the builder's positiveListener, passing the
 * dialog and BUTTON_POSITIVE. The listener is read from the builder at click time.
 */
package com.syvitix.mobile.view.dialog;

import android.content.DialogInterface;
import android.view.View;

class BuilderPositiveListener implements View.OnClickListener {
    final CommonDialogBuilder builder;
    private final BasicDialog dialog;

    BuilderPositiveListener(CommonDialogBuilder builder, BasicDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE); 
    }
}
