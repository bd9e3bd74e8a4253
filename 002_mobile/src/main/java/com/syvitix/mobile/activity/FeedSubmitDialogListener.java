package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class FeedSubmitDialogListener implements DialogInterface.OnClickListener {

	final FeedSubmitToServer server;
	FeedSubmitDialogListener(FeedSubmitToServer server){
		this.server = server;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears the input after closing so the next feedback starts empty.
		dialog.dismiss();
		server.feedInput.setText("");
	}

}
