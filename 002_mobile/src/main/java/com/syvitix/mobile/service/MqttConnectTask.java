/*
 * Opens the MQTT session on the thread that runs it, using the service's client ID prefix, a clean
 * start and a 30-second keep-alive. On success it sends an empty message with what 1 to the
 * service's messageHandler, so the subscribe step runs on that handler's thread. Each failure is
 * only printed.
 */
package com.syvitix.mobile.service;

import com.ibm.mqtt.MqttBrokerUnavailableException;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.syvitix.mobile.common.AppPrefs;

/**
 * Connects to the broker, then asks the service's handler to subscribe.
 */
class MqttConnectTask implements Runnable
{
    final NotificationService service;

    MqttConnectTask(NotificationService notificationService)
    {
        service = notificationService;
    }

    @Override
    public void run()
    {
        try
        {
            AppPrefs.mqttClient.connect(service.clientIdPrefix, true, (short) 30);
            service.messageHandler.sendEmptyMessage(1);
        }
        catch(MqttPersistenceException persistenceException)
        {
            persistenceException.printStackTrace();
        }
        catch(MqttBrokerUnavailableException brokerUnavailableException)
        {
            brokerUnavailableException.printStackTrace();
        }
        catch(MqttNotConnectedException notConnectedException)
        {
            notConnectedException.printStackTrace();
        }
        catch(MqttException mqttException)
        {
            // No exception is rethrown or reported to the service, so after a failed connect
            // messageHandler never gets message 1 and nothing here retries.
            mqttException.printStackTrace();
        }
    }
}
