/*
 * Confirm-button handler that closes the dialog first and then resets MaintainAdd's form, without
 * checking which button was pressed.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class MaintainConfirmListener implements DialogInterface.OnClickListener {
	final MaintainAdd maintainAdd;
	MaintainConfirmListener (MaintainAdd maintainAdd) {
		this.maintainAdd = maintainAdd;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		maintainAdd.resetForm();
	}
}
