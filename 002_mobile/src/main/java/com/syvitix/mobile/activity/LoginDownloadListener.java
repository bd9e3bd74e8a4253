/*
 * Dialog button handler that closes both the dialog and the shared loading dialog. It then starts
 * TdxDownloadService with the given URL in the "loadUrl" extra. Unlike DownloadStartListener, it
 * shows no toast.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvitix.mobile.service.TdxDownloadService;
import com.syvitix.mobile.util.LoadingDialogHelper;

class LoginDownloadListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;
    private final String downloadUrl;

    LoginDownloadListener(TdxLogin activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LoadingDialogHelper.dismissLoading();
        Intent intent = new Intent(this.activity, TdxDownloadService.class);
        intent.putExtra("loadUrl", this.downloadUrl);
        this.activity.startService(intent);
    }
}
