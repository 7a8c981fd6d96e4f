package com.dorlavex.yaokansdk.mqtt;

/**
 * Outcome of an MQTT service operation; NO_RESULT means the caller should wait for an asynchronous
 * reply.
 */
public enum Status {

	/** Indicates that the operation succeeded */
	 OK,

	/** Indicates that the operation failed */
	 ERROR,

	/** Indicates that the operation's result may be returned asynchronously */
	 NO_RESULT

}
