package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Envelope of every cloud answer: errorCode 0 and data on success, a non-zero errorCode and a message
 * otherwise.
 */
public class BaseR<T> {
    /**
     * Read errorCode first: on a non-zero code, data is not to be relied on.
     */
    @Expose
    private int errorCode;
    @Expose
    private String message;
    /**
     * T is erased at run time, so Gson needs a TypeToken of the full BaseR type to fill data as T.
     */
    @Expose
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
