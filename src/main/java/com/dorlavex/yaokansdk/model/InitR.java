package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Answer of init: where the MQTT broker is.
 */
public class InitR {
    @Expose
    private String host;
    @Expose
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
