package com.dorlavex.yaokansdk.model;

/**
 * Error text handed to the listener when an HTTP request fails.
 */
public class BaseResult {
    private int errorCode = -1;
    private String message;

    public BaseResult() {
    }

    public BaseResult(String message) {
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
