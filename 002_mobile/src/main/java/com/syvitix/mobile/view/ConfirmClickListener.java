/*
 * Confirm-button listener that hands the controller's picker and stored year, one-based month and
 * day to its callback's onDateSet2, then dismisses the dialog.
 */
package com.syvitix.mobile.view;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{

	final DatePickerController owner;

	ConfirmClickListener(DatePickerController owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 点击确定 
		owner.callback.onDateSet2(owner.datePicker, owner.year, owner.month, owner.day);
		dialog.dismiss();
	}}
