/*
 * Dialog button handler that closes the dialog, shows a toast that the download has started, and
 * starts TdxDownloadService with the URL given at construction.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvitix.mobile.service.TdxDownloadService;
import com.syvitix.mobile.view.CustomToast;

class DownloadStartListener implements DialogInterface.OnClickListener {
    final TdxLogin activity;
    private final String downloadUrl;

    DownloadStartListener(TdxLogin activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CustomToast.showToast(this.activity, "正在下载，请稍后，具体进度可打开通知栏查看！");
        Intent intent = new Intent(this.activity, TdxDownloadService.class);
        // "loadUrl" is the same extra key that LoginDownloadListener and UpdateDownloadListener
        // use when they start this service.
        intent.putExtra("loadUrl", this.downloadUrl);
        this.activity.startService(intent);
        dialog.dismiss();
    }
}
