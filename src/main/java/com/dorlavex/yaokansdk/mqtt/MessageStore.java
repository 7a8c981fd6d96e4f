package com.dorlavex.yaokansdk.mqtt;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * <p>
 * Implemented by applications that wish to persist messages.
 * </p>
 */
interface MessageStore {
	/**
	 * Stores an incoming message.
	 * 
	 * @param clientHandle
	 *            the client into which the message is arriving.
	 * @param topic
	 *            the topic on which the message was delivered.
	 * @param message
	 *            the message which was delivered.
	 * @return an identifier for the message to be supplied when discarding it.
	 */
	String storeArrived(String clientHandle, String topic, MqttMessage message);

	/**
	 * Discards a previously stored arrived message.
	 * 
	 * @param clientHandle
	 *            the client into which the message was arriving.
	 * @param id
	 *            an identifier for the message to be supplied when discarding
	 *            it.
	 * @return boolean indicating if the arrived message was found and removed.
	 */
	boolean discardArrived(String clientHandle, String id);

	/**
	 * Returns an iterator of all messages on all clients (connections) in this store
	 * 
	 * @param clientHandle
	 *            the client which is arriving the messages.
	 * @return an iterator of {@link StoredMessage}
	 */
	Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

	/**
	 * Clear all messages associated with the client.
	 * 
	 * @param clientHandle
	 *            the client which is arriving the messages.
	 */
	void clearArrivedMessages(String clientHandle);

	/**
	 * Closes storage.
	 */
	void close();

	/**
	 * A message on the client (connection)
	 */
	interface StoredMessage {
		/**
		 * Same id that storeArrived returned, and the value to pass to discardArrived.
		 */
		String getMessageId();

		/**
		 * Handle of the client the message arrived on, so messages can be grouped per connection.
		 */
		String getClientHandle();

		String getTopic();

		/**
		 * The delivered payload along with its MQTT properties.
		 */
		MqttMessage getMessage();
	}

}
