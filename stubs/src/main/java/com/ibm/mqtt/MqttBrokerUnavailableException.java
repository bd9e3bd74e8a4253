package com.ibm.mqtt;

/**
 * Replaces IBM's MQTT client MqttBrokerUnavailableException: the broker cannot be reached.
 */
public class MqttBrokerUnavailableException extends MqttException {
	public MqttBrokerUnavailableException(String message) {
		super(message);
	}
}
