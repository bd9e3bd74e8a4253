/*
 * Retries the broker connection on its own thread while service.running is true, sleeping before
 * each try: 5 seconds for the first 720 quick attempts, then 3 minutes. A successful connectBroker
 * clears running, which ends the loop. Once the total attempt limit is reached, it clears running
 * and shows a toast. The counters live on the service, so the connection-lost callback can reset
 * them before starting a new thread.
 */
package com.syvitix.mobile.service;

import com.syvitix.mobile.view.CustomToast;

class MqttReconnectThread extends Thread
{
    final NotificationService service;

    MqttReconnectThread(NotificationService notificationService)
    {
        service = notificationService;
    }

    @Override
    public void run()
    {
        do
        {
            // Checking the flag first lets the service stop the loop between attempts by clearing
            // running.
            if(!service.running)
                break;
            // An interrupted sleep or any exception from connectBroker is swallowed, and the loop
            // goes on to the next attempt while running stays true.
            try
            {
                int attempts = service.reconnectAttempts;
                service.reconnectAttempts = attempts + 1;
                // reconnectAttempts counts every attempt: 4320 is 720 tries at 5 s (one hour) plus 3600
                // at 3 min (180 hours) before giving up.
                if(attempts >= 0x10e0)
                {
                    service.running = false;
                    CustomToast.showToast(service, "\u65E0\u6CD5\u8FDE\u63A5\u6D88\u606F\u670D\u52A1\uFF01\u5982\u9700\u8981\u91CD\u8BD5\uFF0C\u8BF7\u5728\u8BBE\u7F6E\u4E2D\u5173\u95EDNova\u670D\u52A1\u5E76\u91CD\u65B0\u767B\u5F55");
                } else {
                	int quickAttempts = service.quickReconnectAttempts;
                	service.quickReconnectAttempts = quickAttempts + 1;
                	// Retry every 5 seconds at first, then every 3 minutes
                	if(quickAttempts >= 720)
                	{
                		Thread.sleep(180000L);
                		if(service.connectBroker())
                        service.running = false;
                	} else {
                		Thread.sleep(5000L);
                		if(service.connectBroker())
                        service.running = false;
                	}
                }
            }
            catch(Exception exception) { }
        } while(true);
    }
}
