package com.syvitix.mobile.view.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Same forwarding as BuilderPositiveListener. It is used when a negative button is shown.
 */
class BuilderPositiveListener2 implements View.OnClickListener {
    final CommonDialogBuilder builder;
    private final BasicDialog dialog;

    BuilderPositiveListener2(CommonDialogBuilder builder, BasicDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
