package com.dorlavex.yaokansdk.model;

/**
 * Firmware download progress: start, progress:NN%, sucess or fail.
 */
public class DownloadResult {
    /**
     * Progress text keeps the percent sign, e.g. progress:45%.
     */
    private String download;

    public String getDownload() {
        return download;
    }
}
