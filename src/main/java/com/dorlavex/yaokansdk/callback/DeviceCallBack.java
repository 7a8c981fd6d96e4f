package com.dorlavex.yaokansdk.callback;

/**
 * A listener for device changes, kept by BaseManager.
 */
public interface DeviceCallBack {
}
