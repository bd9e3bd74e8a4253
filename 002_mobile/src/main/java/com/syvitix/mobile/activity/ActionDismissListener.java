/*
 * Dialog button handler that closes the clicked dialog and takes no other action.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class ActionDismissListener implements DialogInterface.OnClickListener {
	final ActionActivity activity;
	ActionDismissListener (ActionActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
