package com.ibm.mqtt;

/**
 * Replaces IBM's MQTT client MqttNotConnectedException: the client is not connected.
 */
public class MqttNotConnectedException extends MqttException {
	public MqttNotConnectedException(String message) {
		super(message);
	}
}
