package com.dorlavex.yaokansdk.model;

/**
 * Error text handed to the listener when an HTTP request fails.
 */
public class BaseResult {
    /**
     * There is no setter, so every instance keeps -1.
     */
    private int errorCode = -1;
    private String message;

    public BaseResult() {
    }

    public BaseResult(String message) {
        this.message = message;
    }
}
