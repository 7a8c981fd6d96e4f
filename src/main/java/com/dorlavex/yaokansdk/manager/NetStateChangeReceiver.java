/*
 * Turns Android connectivity broadcasts into observer calls. One static receiver holds the
 * observer list and is registered with a context. Each broadcast reads the active network and
 * classifies it as NONE, WIFI or MOBILE. It then calls every observer registered at that moment:
 * disconnected for NONE, connected with the type otherwise. Observers can be added before or after
 * the receiver is registered, since both act on the same instance.
 */
package com.dorlavex.yaokansdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlavex.yaokansdk.callback.NetStateChangeObserver;
import com.dorlavex.yaokansdk.model.NetworkType;
import com.dorlavex.yaokansdk.model.WifiBean;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the phone's connectivity and tells the registered observers; on Wi-Fi the SDK also gets a
 * WiFiStatus code 0 message with the network's name.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * The single shared instance means the static register and observer methods all act on one
     * receiver and one list.
     */
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    private final List<NetStateChangeObserver> observers = new ArrayList<>();

    public static void registerReceiver(Context context) {
        context.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered; that
            // case is only logged, so a second unregister is harmless.
            context.unregisterReceiver(INSTANCE);
        } catch (IllegalArgumentException e) {
            Logger.e("NetStateChangeReceiver", "not registered");
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        synchronized (INSTANCE.observers) {
            // Null and an observer already present are ignored, so each observer is called at most
            // once per broadcast.
            if (observer != null && !INSTANCE.observers.contains(observer)) {
                INSTANCE.observers.add(observer);
            }
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        synchronized (INSTANCE.observers) {
            INSTANCE.observers.remove(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        NetworkType networkType = getNetworkType(context);
        List<NetStateChangeObserver> list;
        synchronized (observers) {
            // The copy lets an observer register or unregister from inside its callback without
            // changing the list being iterated, and keeps the lock out of the callbacks.
            list = new ArrayList<>(observers);
        }
        for (NetStateChangeObserver observer : list) {
            if (networkType == NetworkType.NONE) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(networkType);
            }
        }
        if (networkType == NetworkType.WIFI) {
            // Sent after the observers, and only for Wi-Fi; a mobile network or no network
            // produces no WiFiStatus message.
            Yaokan.instance().onBBC(MsgType.WiFiStatus, new YkMessage(0, "", new WifiBean(Yaokan.getCurrentWifiSSID(context))), null);
        }
    }

    private static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or one that is not yet connected all count
        // as NONE.
        if (info == null || !info.isConnected()) return NetworkType.NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.WIFI;
        return NetworkType.MOBILE;
    }
}
