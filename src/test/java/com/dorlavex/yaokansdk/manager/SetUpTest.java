/*
 * Drives the SDK's ways of setting up a hub (smart config, SoftAP, SoftAP with an app-side switch,
 * hot point and param config) under Robolectric, against a HubStandIn that listens on loopback
 * sockets and goes online on the broker once registered. Each test gets a fresh inbox from
 * Sdk.init, a new hub, a started activity and the Wi-Fi "Home" on 2437 MHz, then waits on the
 * inbox for messages by MsgType. Real threads carry the network traffic while the SDK's timers run
 * on the paused main looper, so the tests alternate real sleeps with idleFor to let both move.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorlavex.yaokansdk.hosts.CloudStandIn;
import com.dorlavex.yaokansdk.hosts.Hosts;
import com.dorlavex.yaokansdk.hosts.HubStandIn;
import com.dorlavex.yaokansdk.model.HotPointConfigResult;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yk.YKTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SetUpTest {
    private final Yaokan yaokan = Yaokan.instance();
    /**
     * Holds the SDK's messages for this test; await(type) yields the YkMessage of that type, which
     * the tests read for its code, text or data.
     */
    private Sdk.Inbox inbox;
    private HubStandIn hub;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        inbox = Sdk.init();
        // A hub with a did is not set up by any test that keeps it; the SoftAP and hot point tests
        // replace it with one whose did is null, so its did can only come from the register code.
        hub = new HubStandIn("A1B2C3D4E5F6", "00112233445566ff", "YKK-1013");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2437 MHz lies in the 2.4 GHz band; smartConfigFailures switches to 5180 MHz, in the 5
        // GHz band, to get the refusal.
        Sdk.onWifi(activity, "Home", "aa:bb:cc:dd:ee:ff", 2437);
    }

    @After
    public void tearDown() throws Exception {
        // offline also closes the hub's set-up sockets, whose ports (8266, 2525, 7001) are fixed,
        // so the next test's awaitSetUp can bind them again.
        hub.offline();
    }

    /**
     * Android keeps a configured SSID in double quotes, so "YKK-1234" is matched as
     * "\"YKK-1234\"".
     */
    private boolean saved(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(config.SSID)) return true;
        }
        return false;
    }

    /**
     * Lets the clock run in steps, with time for the network between them, until the condition holds.
     */
    private void after(long stepMs, BooleanSupplier condition) throws InterruptedException {
        // At most 40 rounds of a 200 ms real sleep followed by stepMs of looper time; after(5000,
        // ...) can thus advance the clock by up to 200 s over about 8 s of real time.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void smartConfigSendsTheWifiToTheHub() throws Exception {
        // The hub must be bound to UDP 7001 before smartConfig runs, or the credentials packet is
        // lost.
        hub.awaitSetUp();
        yaokan.smartConfig(activity, "secret");
        inbox.await(MsgType.StartSmartConfig);
        // The hub unpacks the packet (SSID length, SSID, six BSSID bytes, password length,
        // password) into this line, then answers with its MAC and address.
        assertEquals("smartconfig ssid=Home bssid=aa:bb:cc:dd:ee:ff psw=secret", hub.awaitReceived("smartconfig"));
        // The hub's answer reaches the SDK on another thread, so the MAC is polled for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!hub.mac.equals(yaokan.getConfigMac()) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(hub.mac, yaokan.getConfigMac());
        // The password may travel to the hub but must not appear in any log line captured by
        // ShadowLog.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains("secret"));
        yaokan.stopSmartConfig();
        inbox.await(MsgType.CancelSmartConfig);
    }

    @Test
    public void smartConfigFailures() throws Exception {
        Sdk.onWifi(activity, "Home", "aa:bb:cc:dd:ee:ff", 5180);
        yaokan.smartConfig(activity, "secret");
        YkMessage fiveG = inbox.await(MsgType.SmartConfigResult);
        // Both the 5G refusal text and a false result must be in the message's JSON.
        assertTrue(fiveG.getMsg().contains("不支持5G"));
        assertTrue(fiveG.getMsg().contains("\"result\":false"));

        Sdk.onWifi(activity, "Home", null, 2437);
        yaokan.smartConfig(activity, "secret");
        assertTrue(inbox.await(MsgType.SmartConfigResult).getMsg().contains("BSSID获取失败"));

        Sdk.onWifi(activity, "Home", "aa:bb:cc:dd:ee:ff", 2437);
        yaokan.smartConfig(activity, "secret");
        inbox.await(MsgType.StartSmartConfig);
        // No hub is listening, so only the timer can end this run; 91 s of looper time must be
        // enough to bring the 1002 result and clear isSmartConfig.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(1002, inbox.await(MsgType.SmartConfigResult).getCode());
        assertFalse(Yaokan.isSmartConfig);
    }

    @Test
    public void softApConfigRegistersTheHub() throws Exception {
        hub = new HubStandIn(hub.mac, null, hub.type).awaitSetUp();
        // "YKK-1234" is the hub's own access point, which the SDK has to save as a network before
        // the register step.
        yaokan.softApConfig(activity, "Home", "secret", "YKK-1234");
        inbox.await(MsgType.SoftApConfigStart);
        long end = System.currentTimeMillis() + 10000;
        while (!saved("YKK-1234") && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(saved("YKK-1234"));

        // Pretending the phone has joined the hub's AP lets the SDK send the register code, which
        // starts with "42", to the hub on TCP 8266.
        Sdk.onWifi(activity, "YKK-1234", "aa:bb:cc:dd:ee:01", 2437);
        after(5000, () -> hub.received("42") != null);
        inbox.await(MsgType.SendToDevice);
        // The stored record takes its did from the register code the hub read, and its name from
        // the d_type the hub answered.
        List<YkDevice> stored = yaokan.exportDeviceListFromDB();
        assertEquals(hub.mac, stored.get(0).getMac());
        assertEquals(hub.did, stored.get(0).getDid());
        assertEquals("YKK-1013", stored.get(0).getName());
        assertTrue(saved("Home"));

        // Back on "Home" and with the service started, the SDK finishes the set-up and reports the
        // result.
        Sdk.onWifi(activity, "Home", "aa:bb:cc:dd:ee:ff", 2437);
        Sdk.startService();
        SoftApConfigResult result = (SoftApConfigResult) inbox.await(MsgType.SoftApConfigResult).getData();
        assertTrue(result.isResult());
        assertEquals(hub.did, result.getDid());
        assertEquals(hub.mac, result.getMac());
        assertEquals("配网成功", result.getMsg());
        assertFalse(yaokan.isApConfig());
    }

    @Test
    public void softApConfigFailures() throws Exception {
        // use() points the SDK's HTTP client at this server and stop() then shuts it down, so
        // every cloud call fails and the set-up stops with -7.
        CloudStandIn gone = new CloudStandIn(0);
        gone.use();
        gone.stop();
        yaokan.softApConfig(activity, "Home", "secret", "YKK-1234");
        assertEquals(-7, ((SoftApConfigResult) inbox.await(MsgType.SoftApConfigResult).getData()).getErrCode());
        yaokan.stopSoftApConfig();
        // Hosts.start() points the HTTP client back at the shared cloud, which the rest of the
        // test needs.
        Hosts.start();

        yaokan.softApConfig(activity, "Home", "secret", "YKK-1234");
        inbox.await(MsgType.SoftApConfigStart);
        // No hub listens this time, so the looper is advanced in 10 s steps until the timeout
        // result arrives.
        after(10000, () -> inbox.has(MsgType.SoftApConfigResult));
        assertEquals(1002, inbox.await(MsgType.SoftApConfigResult).getCode());
        assertFalse(yaokan.isApConfig());
    }

    @Test
    public void softApConfigSwitchAsksTheAppToSwitch() throws Exception {
        yaokan.softApConfigSwitch(activity, "Home", "secret", "YKK-1234");
        inbox.await(MsgType.SoftApConfigStart);
        after(5000, () -> inbox.has(MsgType.SwitchWifi));
        yaokan.stopSoftApConfig();
        assertFalse(yaokan.isApConfig());
    }

    @Test
    public void hotPointConfigRegistersTheHub() throws Exception {
        hub = new HubStandIn(hub.mac, null, hub.type).awaitSetUp();
        yaokan.hotPointConfig();
        inbox.await(MsgType.HotPointStart);
        // In hot point set-up the hub reads the register code on UDP 2525 and answers to port
        // 5600; the device record then appears in the database, which is polled for up to 10 s.
        after(3000, () -> hub.received("42") != null);
        long end = System.currentTimeMillis() + 10000;
        while (yaokan.exportDeviceListFromDB().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(hub.mac, yaokan.exportDeviceListFromDB().get(0).getMac());
        assertNotNull(hub.did);

        Sdk.startService();
        // A hot point set-up is reported under MsgType.SmartConfigResult.
        SmartConfigResult result = (SmartConfigResult) inbox.await(MsgType.SmartConfigResult).getData();
        assertTrue(result.isResult());
        assertEquals(hub.mac, result.getMac());
        assertEquals(hub.did, result.getDid());
    }

    @Test
    public void hotPointConfigFailures() throws Exception {
        CloudStandIn gone = new CloudStandIn(0);
        gone.use();
        gone.stop();
        yaokan.hotPointConfig();
        assertEquals(-7, ((HotPointConfigResult) inbox.await(MsgType.HotPointConfigResult).getData()).getErrCode());
        Hosts.start();

        yaokan.hotPointConfig();
        inbox.await(MsgType.HotPointStart);
        // No hub is set up here, so 61 s of looper time has to bring the -8 timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(-8, ((SoftApConfigResult) inbox.await(MsgType.HotPointConfigResult).getData()).getErrCode());
        yaokan.stopHotPointConfig();
    }

    @Test
    public void paramConfigGivesTheRegisterCode() throws Exception {
        yaokan.paramConfig("Home", "secret");
        inbox.await(MsgType.ParamConfigStart);
        String code = (String) inbox.await(MsgType.GetConfigParam).getData();
        assertTrue(code.startsWith("42"));
        // The code is "42" followed by the encoded register JSON, decoded here with the same
        // YKTools call the hub uses.
        JSONObject register = new JSONObject(new YKTools().decode(5, code.substring(2)));
        assertEquals(yaokan.getParamDid(), register.getString("did"));
        assertEquals("Home", register.getString("ssid"));
        assertEquals("secret", register.getString("psw"));
        // Host and port in the code have to name the broker started by Hosts, so a hub that reads
        // them can connect.
        assertEquals(Hosts.brokerUrl(), "ssl://" + register.getString("host") + ":" + register.getString("port"));
        yaokan.stopParamConfig();
        // Stopping param config clears the did it handed out.
        assertEquals("", yaokan.getParamDid());

        yaokan.paramConfig("Home", "secret");
        inbox.await(MsgType.GetConfigParam);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(-8, ((SoftApConfigResult) inbox.await(MsgType.ParamConfigResult).getData()).getErrCode());
    }

    @Test
    public void wifiNames() {
        assertEquals("Home", yaokan.getSsid(activity));
        assertEquals("Home", Yaokan.getCurrentWifiSSID(activity));
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // The test expects connectToSocketWifi to report true and to leave the hub's network
        // saved.
        assertTrue(Yaokan.connectToSocketWifi(wifi, "YKK-9"));
        assertTrue(saved("YKK-9"));
    }
}
