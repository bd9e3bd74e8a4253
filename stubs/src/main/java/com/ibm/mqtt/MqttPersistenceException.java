package com.ibm.mqtt;

/**
 * Replaces IBM's MQTT client MqttPersistenceException: keeping the client's messages failed.
 */
public class MqttPersistenceException extends MqttException {
	public MqttPersistenceException(String message) {
		super(message);
	}
}
