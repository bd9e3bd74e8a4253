/*
 * Holds a MainActivity reference, but its click only closes the dialog that fired it.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	DismissDialogListener (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
