/*
 * Cancel-button listener for the date picker controller's dialog; it only dismisses the dialog and
 * never reads the owner it holds.
 */
package com.syvitix.mobile.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final DatePickerController owner;

	CancelClickListener(DatePickerController owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 点击取消 
		dialog.dismiss();
	}
}
