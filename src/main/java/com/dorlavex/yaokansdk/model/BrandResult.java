package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The brands of one device type, as the list the app is shown.
 */
public class BrandResult extends ArrayList<BrandResult.BrandBean> {

    /**
     * Static, so Gson can build it without an outer instance. The outer list is the JSON array
     * itself.
     */
    public static class BrandBean {
        @Expose
        private int bid;
        @Expose
        private String name;

        public int getBid() {
            return bid;
        }

        public String getName() {
            return name;
        }

    }
}
