package com.dorlavex.yaokansdk.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the cloud link: connects the WANManager for the broker init gave, and disconnects it when stopped.
 */
public class WanService extends Service {

    /**
     * A start before init has answered makes no link: init starts the service again once it has the broker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Yaokan.instance().isInit()) {
            WANManager.instanceWANManager(getApplication(), Yaokan.instance().getMUrl()).connect();
        }
        // The default result asks Android to restart the service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // If no WANManager was ever made there is nothing to disconnect.
        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
