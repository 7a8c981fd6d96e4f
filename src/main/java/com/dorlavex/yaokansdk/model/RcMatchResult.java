/*
 * Pairs the total the answer reports with the list of RcMatch entries, which stays null when the
 * JSON has no result.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Sample remotes of a brand.
 */
public class RcMatchResult {
    @Expose
    private int total;
    @Expose
    private List<RcMatch> result;

    public int getTotal() {
        return total;
    }

    public List<RcMatch> getResult() {
        return result;
    }
}
