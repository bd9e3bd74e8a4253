/*
 * Dialog button handler that only closes the dialog, leaving MaintainAdd's form as it was, unlike
 * the confirm handler.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class MaintainDismissListener implements DialogInterface.OnClickListener {
	final MaintainAdd maintainAdd;
	MaintainDismissListener (MaintainAdd maintainAdd) {
		this.maintainAdd = maintainAdd;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
