/*
 * Wraps one list of names, and @Expose keeps value when Gson reads only exposed fields.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * One group of appliance names.
 */
public class KeyValue {
    @Expose
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
