package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.NetworkType;

/**
 * Told when the phone's network comes and goes.
 */
public interface NetStateChangeObserver {
    /**
     * Called when no active network is connected.
     */
    void onNetDisconnected();

    /**
     * networkType here is WIFI or MOBILE, never NONE.
     */
    void onNetConnected(NetworkType networkType);
}
