/*
 * Works on WifiManager's saved-network list. Lookups compare against the quoted SSID form that
 * WifiConfiguration stores, and createWifiConfig builds new entries in that same quoted form.
 * addNetWork saves an entry that is not yet saved before enabling it. A join can reuse a saved
 * entry found with isExsits, or else build one with createWifiConfig, then pass either to
 * addNetWork.
 */
package com.dorlavex.yaokansdk.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Saved Wi-Fi networks: finding, creating and joining them.
 */
public class WifiSupport {

    public enum WifiCipherType {
        WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Plain lookup that removes nothing.
     */
    public static WifiConfiguration isExsits(String ssid, Context context) {
        return isExsits(ssid, context, false);
    }

    /**
     * The saved configuration of ssid, or null; with isClear a saved one is removed and null returned.
     */
    public static WifiConfiguration isExsits(String ssid, Context context, boolean isClear) {
        WifiManager manager = wifiManager(context);
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs == null) return null;
        for (WifiConfiguration config : configs) {
            // WifiConfiguration keeps a plain SSID wrapped in double quotes, so ssid Home matches
            // only the stored text "Home" with its quotes; only the first match is returned or
            // removed.
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                if (isClear) {
                    manager.removeNetwork(config.networkId);
                    return null;
                }
                return config;
            }
        }
        return null;
    }

    public static WifiConfiguration createWifiConfig(String ssid, String psw, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_WPA:
                // A WPA passphrase is quoted like the SSID; any type other than WPA gets no key
                // and open key management.
                config.preSharedKey = "\"" + psw + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /**
     * Adds the network when it is not saved yet, then enables it so the phone joins it.
     */
    public static void addNetWork(WifiConfiguration config, Context context) {
        WifiManager manager = wifiManager(context);
        int netId = config.networkId;
        // A new WifiConfiguration has networkId -1, so a config from createWifiConfig is added
        // first, while one from isExsits is enabled by its existing id; passing true to
        // enableNetwork disables the other saved networks so this one is joined.
        if (netId == -1) {
            netId = manager.addNetwork(config);
        }
        manager.enableNetwork(netId, true);
    }
}
