/*
 * Confirm button after a password change. It closes the dialog, saves the trimmed text of
 * newPwdView and opens TdxLogin. It then finishes the change screen so going back does not return
 * to it.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvitix.mobile.R;

class PwdChangeConfirmListener implements DialogInterface.OnClickListener {
    final TdxChangePwdActivity activity;

    PwdChangeConfirmListener(TdxChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.savePassword(this.activity.newPwdView.getText().toString().trim());
        this.activity.startActivity(new Intent(this.activity, TdxLogin.class));
        // overridePendingTransition must come right after startActivity to apply to that
        // transition, here sliding in from the left.
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.activity.finish();
    }
}
