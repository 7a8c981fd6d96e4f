package com.dorlavex.yaokansdk.model;

/**
 * Status of an air conditioner: power and [mode, speed, temperature, vertical, horizontal].
 */
public class AirStatus {
    private boolean open;
    /**
     * Five entries in the order the class comment gives; null until set.
     */
    private String[] status;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String[] getStatus() {
        return status;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }
}
