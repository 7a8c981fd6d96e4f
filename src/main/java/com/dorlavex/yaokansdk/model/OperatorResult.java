/*
 * Wraps the Operators array read from JSON, which stays null if the answer has no result.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Operators of one area.
 */
public class OperatorResult {
    @Expose
    private Operators[] result;

    public Operators[] getResult() {
        return result;
    }
}
