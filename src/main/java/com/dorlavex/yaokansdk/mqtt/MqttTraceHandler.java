/*
 * Callback contract for passing MQTT-layer log output by severity, each call tagged.
 */
package com.dorlavex.yaokansdk.mqtt;

public interface MqttTraceHandler
{
	
	void traceException(String tag, String message, Exception e);
	void traceError(String tag, String message);
	void traceDebug(String tag, String message);
}
