/*
 * Checks how the SDK is initialized, how it follows network changes and the app's foreground
 * state, how it keeps devices by MAC and how it keeps error logs. Sdk.start() supplies the
 * Application for each test, and every call goes through the Yaokan object from Yaokan.instance().
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorlavex.yaokansdk.callback.NetStateChangeObserver;
import com.dorlavex.yaokansdk.model.NetworkType;
import com.dorlavex.yaokansdk.model.WifiBean;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Application app;
    private final Yaokan yaokan = Yaokan.instance();

    @Before
    public void setUp() {
        app = Sdk.start();
    }

    @Test
    public void initializeWatchesTheNetworkAndTheAppsForeground() {
        Application first = app;
        // A second initialize, here with a bare Application, must leave the first app in place.
        Yaokan.initialize(new Application());
        assertEquals(first, yaokan.getApp());

        final List<Object> seen = new ArrayList<>();
        NetStateChangeObserver observer = new NetStateChangeObserver() {
            @Override
            public void onNetDisconnected() {
                seen.add("down");
            }

            @Override
            public void onNetConnected(NetworkType networkType) {
                seen.add(networkType);
            }
        };
        // The observer is registered through a static method, so it is unregistered again before
        // the assertions, leaving nothing behind for other tests.
        NetStateChangeReceiver.registerObserver(observer);
        // The inbox is made before the broadcasts, because the WiFiStatus message awaited later
        // comes from them.
        Sdk.Inbox inbox = new Sdk.Inbox();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network should reach the observer as WIFI, and the null network set
        // further on should reach it as a disconnect.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast on the main looper, so it has to be idled before the
        // next network state is set.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        NetStateChangeReceiver.unRegisterObserver(observer);
        // The two broadcasts must produce exactly one callback each, in order.
        assertEquals("[WIFI, down]", seen.toString());
        assertEquals("Home", ((WifiBean) inbox.await(MsgType.WiFiStatus).getData()).getWifiName());

        // IS_FRONT has to follow the activity's start and stop, and be set again on a restart.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(Yaokan.IS_FRONT);
        activity.stop();
        assertFalse(Yaokan.IS_FRONT);
        activity.start();
        assertTrue(Yaokan.IS_FRONT);
    }

    @Test
    public void devicesAreKeptByMac() {
        // Two devices with different MACs are stored; the JSON exported back must match the input,
        // key for key and in order.
        yaokan.inputYkDevicesToDB("[{\"did\":\"d1\",\"mac\":\"AA01\",\"name\":\"YKK-1013\",\"rf\":\"0\"},"
                + "{\"did\":\"d2\",\"mac\":\"AA02\",\"name\":\"YKK-2000\",\"rf\":\"1\"}]");
        assertEquals(2, yaokan.exportDeviceListFromDB().size());
        assertEquals("[{\"did\":\"d1\",\"mac\":\"AA01\",\"name\":\"YKK-1013\",\"rf\":\"0\"},"
                + "{\"did\":\"d2\",\"mac\":\"AA02\",\"name\":\"YKK-2000\",\"rf\":\"1\"}]", yaokan.exportDeviceListStringFromDB());
        // Storing devices must also start WanService.
        assertEquals(WanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        YkDevice again = new YkDevice();
        again.setDid("d3");
        again.setMac("AA02");
        again.setName("DS16A");
        // Same MAC as d2: the record is replaced at its place, so the list stays at two and index
        // 1 now holds d3.
        assertTrue(yaokan.inputYkDeviceToDB(again));
        List<YkDevice> devices = yaokan.exportDeviceListFromDB();
        assertEquals(2, devices.size());
        assertEquals("d3", devices.get(1).getDid());
        // rf is expected to read "1", as in the earlier AA02 record, although the new object set
        // no rf.
        assertEquals("1", devices.get(1).getRf());

        YkDevice noDid = new YkDevice();
        noDid.setMac("AA03");
        // A device without a did is refused.
        assertFalse(yaokan.inputYkDeviceToDB(noDid));
        assertTrue(yaokan.isNeedDownloadDevice("AA01"));
        assertTrue(yaokan.isNeedDownloadDevice("AA02"));
        // Deleting by MAC removes the record from the list and from the check on whether a
        // download is needed.
        yaokan.deleteDevice("AA02");
        assertFalse(yaokan.isNeedDownloadDevice("AA02"));
        assertEquals(1, yaokan.exportDeviceListFromDB().size());
    }

    @Test
    public void theErrorLogKeepsEachError() {
        DBUtils.saveCrashLog("Http", "first");
        DBUtils.saveCrashLog("Study", "second");
        assertTrue(yaokan.getErrorLog().contains("first"));
        assertTrue(yaokan.getErrorLog().contains("second"));
        // The last entry is the most recently saved, written as JSON with its type and log.
        assertTrue(yaokan.getLastErrorLog().contains("\"type\":\"Study\",\"log\":\"second\""));
        yaokan.clearCrashLog();
        // After clearing, the full log reads as an empty JSON array and the last entry as an empty
        // string.
        assertEquals("[]", yaokan.getErrorLog());
        assertEquals("", yaokan.getLastErrorLog());
    }
}
