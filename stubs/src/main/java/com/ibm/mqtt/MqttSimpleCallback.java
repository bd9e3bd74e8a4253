package com.ibm.mqtt;

/**
 * Replaces IBM's MQTT client MqttSimpleCallback: registered with MqttClient.registerSimpleHandler
 * and called from Eclipse Paho's callback thread.
 */
public interface MqttSimpleCallback {
	void connectionLost();

	void publishArrived(String topic, byte[] payload, int qos, boolean retained);
}
