/*
 * Pairs a device mac with a progress value kept as a string, with 0-100 in the sample; nothing
 * converts or bounds it. The no-argument constructor leaves both fields null, and toString prints
 * both.
 */
package com.dorlavex.yaokansdk.model;

public class ProgressResult {

    /**
     * mac : AABBCC
     * progress : 0-100
     */

    private String mac;
    private String progress;

    public ProgressResult(){

    }
    public ProgressResult(String mac,String progress){
        this.mac = mac;
        this.progress = progress;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "ProgressResult{" +
                "mac='" + mac + '\'' +
                ", progress='" + progress + '\'' +
                '}';
    }
}
