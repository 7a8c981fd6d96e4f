package com.dorlavex.yaokansdk.model;

/**
 * One key/status pair of a status report.
 */
public class CtrlSynStatusStatus {
    /**
     * Read-only here: no constructor or setter fills key or status.
     */
    private String key;
    private String status;

    public String getKey() {
        return key;
    }

    public String getStatus() {
        return status;
    }
}
