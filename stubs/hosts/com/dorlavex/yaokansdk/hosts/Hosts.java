/*
 * Starts, in this JVM and on 127.0.0.1, the stand-ins for the hosts the SDK talks to: the vendor cloud's HTTP
 * API (CloudStandIn) and its MQTT broker (Moquette, the real broker, with TLS and the key the build makes).
 * Tests and the example call start(); the stand-ins then stay up for the JVM.
 */
package com.dorlavex.yaokansdk.hosts;

import io.moquette.broker.Server;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

public class Hosts {
    private static Server broker;
    private static int brokerPort;
    private static CloudStandIn cloud;

    /**
     * Starts the broker and the cloud once, and points the SDK's HTTP client at the cloud.
     */
    public static synchronized CloudStandIn start() throws IOException {
        if (cloud == null) {
            brokerPort = freePort();
            Properties properties = new Properties();
            properties.setProperty("host", "127.0.0.1");
            properties.setProperty("port", "disabled");
            properties.setProperty("ssl_port", String.valueOf(brokerPort));
            properties.setProperty("jks_path", System.getProperty("javax.net.ssl.trustStore"));
            properties.setProperty("key_store_password", System.getProperty("javax.net.ssl.trustStorePassword"));
            properties.setProperty("key_manager_password", System.getProperty("javax.net.ssl.trustStorePassword"));
            properties.setProperty("allow_anonymous", "true");
            properties.setProperty("persistence_enabled", "false");
            properties.setProperty("immediate_buffer_flush", "true");
            broker = new Server();
            broker.startServer(properties);
            cloud = new CloudStandIn(brokerPort);
        }
        cloud.use();
        return cloud;
    }

    public static String brokerUrl() {
        return "ssl://127.0.0.1:" + brokerPort;
    }

    public static synchronized void stop() {
        if (cloud == null) return;
        cloud.stop();
        broker.stopServer();
        cloud = null;
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
