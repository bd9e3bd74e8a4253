/*
 * Dialog button handler that closes the dialog and clears the feedInput text field of the
 * FeedSubmitToServer activity.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class FeedSubmitDialogListener implements DialogInterface.OnClickListener {

	final FeedSubmitToServer activity;
	FeedSubmitDialogListener(FeedSubmitToServer activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.feedInput.setText("");
	}

}
