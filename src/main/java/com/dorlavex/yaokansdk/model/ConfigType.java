/*
 * Lists the four configuration types: SmartConfig, SoftAp, HotPoint and PARAM.
 */
package com.dorlavex.yaokansdk.model;

public enum ConfigType {
    SmartConfig,
    SoftAp,
    HotPoint,
    PARAM
}
