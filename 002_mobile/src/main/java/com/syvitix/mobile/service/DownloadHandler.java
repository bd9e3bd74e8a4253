/*
 * Handles messages for TdxDownloadService on the handler's thread: what 1 stops the service,
 * cancels notification 0 and starts the APK install, while what 0 with arg1 1 refreshes the
 * progress display.
 */
package com.syvitix.mobile.service;

import android.os.Handler;
import android.os.Message;

/**
 * Description: 使用handler实现线程间通信，接收消息
 */
class DownloadHandler extends Handler
{
    final TdxDownloadService service;

    DownloadHandler(TdxDownloadService downloadService)
    {
        service = downloadService;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            service.stopSelf();
            service.notificationManager.cancel(0);
            service.installApk();
        }
        if(message.what == 0 && message.arg1 == 1)
            service.updateProgress();
    }
}
