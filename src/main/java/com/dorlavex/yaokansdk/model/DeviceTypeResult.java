package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The device types the cloud offers, as the list the app is shown.
 */
public class DeviceTypeResult extends ArrayList<DeviceTypeResult.DeviceTypeBean> {

    public static class DeviceTypeBean {
        @Expose
        private int tid;
        @Expose
        private String name;

        public int getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

    }
}
