package com.dorlavex.yaokansdk.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the cloud link: connects the WANManager for the broker init gave, and disconnects it when stopped.
 */
public class WanService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        WANManager.instanceWANManager(getApplication(), Yaokan.instance().getMUrl()).connect();
    }

    @Override
    public void onDestroy() {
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
