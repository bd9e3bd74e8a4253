package com.ibm.mqtt;

/**
 * Replaces IBM's MQTT client MqttException: a failure of the client (com.ibm.mqtt.MqttClient, which
 * hands on to Eclipse Paho); Paho's own exception is the cause.
 */
public class MqttException extends Exception {
	public MqttException(String message) {
		super(message);
	}
}
