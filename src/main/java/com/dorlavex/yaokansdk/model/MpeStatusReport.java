/*
 * Holds a status_report message: its type, the reporting mac, and a nested StatusBean with five
 * integer readings (model, s_duration, light, s_head and s_leg). Both classes only store values,
 * and the comment blocks show sample values.
 */
package com.dorlavex.yaokansdk.model;

/**
 * @Description: 插排同步状态
 */
public class MpeStatusReport {
    /**
     * type : status_report
     * mac : ENDP1
     * status : {"model":1,"s_duration":2,"light":0,"s_head":5,"s_leg":20}
     */

    private String type;
    private String mac;
    /**
     * Stays null until set, so read getStatus with a null check.
     */
    private StatusBean status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * This is a static nested class, so instances exist without an outer MpeStatusReport. All five
     * fields are primitive ints, so a missing value reads as 0 rather than null.
     */
    public static class StatusBean {
        /**
         * model : 1
         * s_duration : 2
         * light : 0
         * s_head : 5
         * s_leg : 20
         */

        private int model;
        private int s_duration;
        private int light;
        private int s_head;
        private int s_leg;

        public int getS_head() {
            return s_head;
        }

        public void setS_head(int s_head) {
            this.s_head = s_head;
        }

        public int getS_leg() {
            return s_leg;
        }

        public void setS_leg(int s_leg) {
            this.s_leg = s_leg;
        }

        public int getLight() {
            return light;
        }

        public void setLight(int light) {
            this.light = light;
        }

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public int getS_duration() {
            return s_duration;
        }

        public void setS_duration(int s_duration) {
            this.s_duration = s_duration;
        }
    }
}
