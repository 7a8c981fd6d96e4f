package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.LanDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The hubs heard on the LAN. Each new one is reported online; a hub whose MAC a smart config found
 * (putSc) finishes that set-up through BaseManager.notify.
 */
public class LANManager extends BaseManager {
    private static LANManager instance;
    private final List<LanDevice> lanDevices = new ArrayList<>();

    public static synchronized LANManager instanceLANManager(Application app) {
        if (instance == null) {
            instance = new LANManager();
        }
        // A later call with an app replaces the context; a null app keeps the old one.
        if (app != null) instance.ctx = app;
        return instance;
    }

    /**
     * Null until the overload taking an app has run.
     */
    public static LANManager instanceLANManager() {
        return instance;
    }

    public void addDevices(LanDevice lanDevice) {
        // A device without a MAC is ignored.
        if (lanDevice == null || TextUtils.isEmpty(lanDevice.getMac())) return;
        synchronized (lanDevices) {
            // Duplicates by LanDevice.equals are ignored, so each hub is reported online once
            // until reset.
            if (lanDevices.contains(lanDevice)) return;
            lanDevices.add(lanDevice);
        }
        // Called outside the lock, so a slow listener does not hold up other additions.
        notify(lanDevice.transToDevice(), true);
    }

    /**
     * The MAC a smart config found becomes the config MAC; the last one found wins.
     */
    public void putSc(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            Yaokan.instance().setConfigMac(mac, "");
        }
    }

    public void reset() {
        synchronized (lanDevices) {
            // After clearing, hubs heard again are reported online again.
            lanDevices.clear();
        }
    }
}
