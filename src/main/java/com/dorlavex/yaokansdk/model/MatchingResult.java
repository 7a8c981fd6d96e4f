/*
 * Pairs the total the answer reports with an array of MatchingData.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Remotes offered for matching a brand.
 */
public class MatchingResult {
    @Expose
    private int total;
    /**
     * Gson leaves this null when the JSON has no result field, so check it before iterating.
     */
    @Expose
    private MatchingData[] result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public MatchingData[] getResult() {
        return result;
    }

    public void setResult(MatchingData[] result) {
        this.result = result;
    }
}
