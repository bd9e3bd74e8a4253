/*
 * Dialog button handler that starts TdxDownloadService with the download URL in the "loadUrl"
 * extra and then closes the dialog. It shows no toast and leaves the loading dialog alone.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvitix.mobile.service.TdxDownloadService;

class UpdateDownloadListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;
    private final String downloadUrl;

    UpdateDownloadListener(TdxLogin activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, TdxDownloadService.class);
        intent.putExtra("loadUrl", this.downloadUrl);
        this.activity.startService(intent);
        dialog.dismiss();
    }
}
