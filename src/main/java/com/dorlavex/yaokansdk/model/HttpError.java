package com.dorlavex.yaokansdk.model;

/**
 * A failed request, kept in the error log.
 */
public class HttpError {
    private String url;
    private String message;

    /**
     * Both values are fixed at construction; there are no getters or setters.
     */
    public HttpError(String url, String message) {
        this.url = url;
        this.message = message;
    }
}
