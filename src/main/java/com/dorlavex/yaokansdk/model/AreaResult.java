package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Provinces or the cities of one province.
 */
public class AreaResult {
    @Expose
    private Area[] result;

    public Area[] getResult() {
        return result;
    }
}
