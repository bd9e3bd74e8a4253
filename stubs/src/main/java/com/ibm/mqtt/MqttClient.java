/*
 * Connects, subscribes, unsubscribes and disconnects only; there is no publish, which IBM's client
 * has.
 */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;

/**
 * Replaces IBM's MQTT client MqttClient, handing on to Eclipse Paho's MqttClient. The broker is
 * the one System property "mqtt.broker" names (e.g. tcp://localhost:1883) when it is set, in place
 * of the URL the caller gives. Paho's failures become this package's exceptions.
 */
public class MqttClient {
	private final String url;
	private volatile org.eclipse.paho.client.mqttv3.MqttClient client;
	private volatile MqttSimpleCallback handler;

	private final MqttCallback callback = new MqttCallback() {
		@Override
		public void connectionLost(Throwable cause) {
			MqttSimpleCallback h = handler;
			if (h != null) {
				h.connectionLost();
			}
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) {
			MqttSimpleCallback h = handler;
			if (h != null) {
				h.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
			}
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	};

	private MqttClient(String url) {
		this.url = url;
	}

	/** The persistence is not used: the code passes null, and Paho keeps messages in memory. */
	public static MqttClient createMqttClient(String url, Object persistence) throws MqttException {
		return new MqttClient(System.getProperty("mqtt.broker", url));
	}

	public synchronized void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
		try {
			if (client == null || !client.getClientId().equals(clientId)) {
				client = new org.eclipse.paho.client.mqttv3.MqttClient(url, clientId, new MemoryPersistence());
				client.setCallback(callback);
			}
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(cleanStart);
			options.setKeepAliveInterval(keepAlive);
			client.connect(options);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw convert(e, true);
		}
	}

	public boolean isConnected() {
		org.eclipse.paho.client.mqttv3.MqttClient c = client;
		return c != null && c.isConnected();
	}

	public void registerSimpleHandler(MqttSimpleCallback handler) {
		this.handler = handler;
	}

	/**
	 * Returns nothing, where IBM's subscribe and unsubscribe return the message id.
	 */
	public synchronized void subscribe(String[] topics, int[] qos) throws MqttException {
		if (client == null) {
			throw new MqttNotConnectedException("not connected");
		}
		try {
			client.subscribe(topics, qos);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw convert(e, false);
		}
	}

	public synchronized void unsubscribe(String[] topics) throws MqttException {
		if (client == null) {
			throw new MqttNotConnectedException("not connected");
		}
		try {
			client.unsubscribe(topics);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw convert(e, false);
		}
	}

	public synchronized void disconnect() throws MqttException {
		if (client == null) {
			throw new MqttNotConnectedException("not connected");
		}
		try {
			client.disconnect();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw convert(e, false);
		}
	}

	/** While connecting, a refused, unreachable or silent broker is "broker unavailable". */
	private static MqttException convert(org.eclipse.paho.client.mqttv3.MqttException e, boolean connecting) {
		MqttException converted;
		int code = e.getReasonCode();
		if (e instanceof org.eclipse.paho.client.mqttv3.MqttPersistenceException) {
			converted = new MqttPersistenceException(e.getMessage());
		} else if (code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_BROKER_UNAVAILABLE
				|| (connecting && (code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_SERVER_CONNECT_ERROR
						|| code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_TIMEOUT
						|| e.getCause() instanceof IOException))) {
			converted = new MqttBrokerUnavailableException(e.getMessage());
		} else if (code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED
				|| code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CONNECTION_LOST
				|| code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_DISCONNECTING
				|| code == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_CLOSED) {
			converted = new MqttNotConnectedException(e.getMessage());
		} else {
			converted = new MqttException(e.getMessage());
		}
		converted.initCause(e);
		return converted;
	}
}
