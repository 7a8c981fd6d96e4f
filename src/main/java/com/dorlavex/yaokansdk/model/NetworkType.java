package com.dorlavex.yaokansdk.model;

/**
 * The kind of network the phone is on.
 */
public enum NetworkType {
    /**
     * Three values only; every connection kind must map to one of these.
     */
    WIFI, MOBILE, NONE
}
