package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Answer of init: where the MQTT broker is.
 */
public class InitR {
    @Expose
    private String host;
    /**
     * port is an int here, while SoftApRegister carries the port as a string.
     */
    @Expose
    private int port;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
