/*
 * On the handler's thread, a message with what 1 makes the service subscribe to its topics, and
 * every message then goes on to Handler's default handling.
 */
package com.syvitix.mobile.service;

import android.os.Handler;
import android.os.Message;

class NotificationHandler extends Handler
{
    final NotificationService service;

    NotificationHandler(NotificationService notificationService)
    {
        service = notificationService;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 1)
            service.subscribeTopics();
        super.handleMessage(message);
    }
}
