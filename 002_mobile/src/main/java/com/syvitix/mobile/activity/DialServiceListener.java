/*
 * Dialog button handler that opens the phone dialer with a fixed service number already filled in,
 * then closes the dialog.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialServiceListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;

    DialServiceListener(TdxLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ACTION_DIAL only fills in the number and the user still presses call, so no call
        // permission is needed.
        Intent intent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:075700000000"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        dialog.dismiss();
    }
}
