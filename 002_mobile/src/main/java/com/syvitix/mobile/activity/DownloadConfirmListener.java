/*
 * Confirm-button handler for a download prompt. It closes the dialog and the shared loading
 * indicator, then starts TdxDownloadService with the URL given at construction.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvitix.mobile.service.TdxDownloadService;
import com.syvitix.mobile.util.LoadingDialogHelper;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final String downloadUrl;
	final MainActivity activity;
	DownloadConfirmListener (MainActivity activity, String downloadUrl) {
		this.activity = activity;
		this.downloadUrl = downloadUrl;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoadingDialogHelper.dismissLoading();
		// 開始下載
		Intent intent = new Intent(activity, TdxDownloadService.class);
		// The URL travels under the extra key loadUrl, and the receiving service has to read that
		// same key.
		intent.putExtra("loadUrl", downloadUrl);
		activity.startService(intent);
	}
}
