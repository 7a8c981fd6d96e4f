package com.dorlavex.yaokansdk.netlib;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone's network interfaces, for the mDNS thread.
 */
public class NetUtil {
    private final Context context;

    public NetUtil(Context context) {
        this.context = context;
    }

    public WifiManager getWifiManager() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The first interface that is up, not a loopback, can multicast and has an IPv4 address, preferring
     * Wi-Fi (wlan) over Ethernet (eth); null when there is none.
     */
    public NetworkInterface getFirstWifiOrEthernetInterface() {
        NetworkInterface found = null;
        try {
            // An exception part way through the loop discards any eth interface already found, so
            // the method returns null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Any interface with only IPv6 addresses is skipped here.
                if (!ni.isUp() || ni.isLoopback() || !ni.supportsMulticast() || !hasIpv4(ni)) continue;
                // A wlan interface is returned at once, so it wins even when an eth interface came
                // earlier in the list.
                if (ni.getName().startsWith("wlan")) return ni;
                // Only the first eth interface is kept, as the fallback when no wlan one
                // qualifies.
                if (found == null && ni.getName().startsWith("eth")) found = ni;
            }
        } catch (SocketException e) {
            return null;
        }
        return found;
    }

    private static boolean hasIpv4(NetworkInterface ni) {
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
            if (address instanceof Inet4Address) return true;
        }
        return false;
    }

    /**
     * Every address of this machine, so its own packets can be skipped.
     */
    public static Set<InetAddress> getLocalAddresses() {
        // Unlike the search above, this keeps every address of every interface, including
        // loopback, IPv6 and interfaces that are down.
        Set<InetAddress> addresses = new HashSet<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                addresses.addAll(Collections.list(ni.getInetAddresses()));
            }
        } catch (SocketException e) {
            // no interface: nothing to skip
        }
        return addresses;
    }
}
