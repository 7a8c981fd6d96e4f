/*
 * Checks LAN discovery and smart config against a hub object bound to 127.0.0.1. heard() builds
 * the hub's mDNS answer into a datagram, parses it with DNSMessage and passes the resulting
 * LanDevice to LANManager.addDevices. Every test runs after Sdk.init(), so the SDK is initialized
 * and listening, and tearDown takes the hub offline again. The smart config tests first wait until
 * the SDK has learnt the hub's MAC and only then let the hub be heard, which completes the config.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorlavex.yaokansdk.hosts.HubStandIn;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.netlib.NetThread;
import com.dorlavex.yaokansdk.netlib.dns.DNSMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanTest {
    private final Yaokan yaokan = Yaokan.instance();
    /**
     * Fixed MAC, did and type; the type is what the SDK reports as the device name.
     */
    private final HubStandIn hub = new HubStandIn("A1B2C3D4E5F7", "00112233445566aa", "YKK-1013");
    private Sdk.Inbox inbox;

    @Before
    public void setUp() throws Exception {
        inbox = Sdk.init();
    }

    @After
    public void tearDown() throws Exception {
        hub.offline();
    }

    /**
     * The hub's mDNS answer, read and handed on as NetThread does with a datagram from 127.0.0.1.
     */
    private void heard(HubStandIn hub) {
        // The answer is copied to the start of a 4096-byte buffer and parsed over its own length
        // only.
        byte[] datagram = new byte[4096];
        byte[] answer = hub.mdnsAnswer();
        System.arraycopy(answer, 0, datagram, 0, answer.length);
        DNSMessage msg = new DNSMessage(datagram, 0, answer.length);
        LanDevice lanDevice = new LanDevice();
        lanDevice.setIp("127.0.0.1");
        lanDevice.setPort("8266");
        lanDevice.setMac(msg.getMac());
        lanDevice.setDid(msg.getDid());
        lanDevice.setType(msg.getType());
        LANManager.instanceLANManager().addDevices(lanDevice);
    }

    @Test
    public void aHubHeardOnTheLanIsOnline() {
        // The first time the hub is heard it comes online as a LAN device, carrying the name and
        // ids from the answer.
        heard(hub);
        YkDevice device = (YkDevice) inbox.await(MsgType.DeviceOnline).getData();
        assertEquals(hub.mac, device.getMac());
        assertEquals(hub.did, device.getDid());
        assertEquals("YKK-1013", device.getName());
        assertTrue(device.isLan());
        // Hearing the same hub again sends no second DeviceOnline, until reset() clears what the
        // manager knows and it is reported once more.
        heard(hub);
        assertFalse(inbox.has(MsgType.DeviceOnline));
        LANManager.instanceLANManager().reset();
        heard(hub);
        inbox.await(MsgType.DeviceOnline);
    }

    @Test
    public void aQueryBeforeTheThreadHasItsSocketWaits() {
        // Passes as long as submitQuery returns without throwing on a NetThread that was never
        // started.
        new NetThread(RuntimeEnvironment.getApplication()).submitQuery("_yk._tcp.local");
    }

    /**
     * A smart config that this hub answers; waits until the SDK has its MAC.
     */
    private void smartConfigFinds(HubStandIn hub) throws Exception {
        // Waits for the hub to be ready before smart config begins.
        hub.awaitSetUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sdk.onWifi sets this machine as the gateway, so the config traffic reaches the local
        // hub.
        Sdk.onWifi(activity, "Home", "aa:bb:cc:dd:ee:ff", 2437);
        yaokan.smartConfig(activity, "secret");
        // Polls every 20 ms for up to 10 s; a timeout does not fail here, but the await that
        // follows will.
        long end = System.currentTimeMillis() + 10000;
        while (!hub.mac.equals(yaokan.getConfigMac()) && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    @Test
    public void smartConfigEndsWhenTheHubShowsUp() throws Exception {
        smartConfigFinds(hub);
        heard(hub);
        // Being heard ends the config with a successful result, stores the hub as the first
        // device, cancels smart config and clears isSmartConfig.
        SmartConfigResult result = (SmartConfigResult) inbox.await(MsgType.SmartConfigResult).getData();
        assertTrue(result.isResult());
        assertEquals(hub.did, result.getDid());
        assertEquals(hub.did, yaokan.exportDeviceListFromDB().get(0).getDid());
        inbox.await(MsgType.CancelSmartConfig);
        assertFalse(Yaokan.isSmartConfig);
    }

    @Test
    public void aCancelledSmartConfigLeavesTheNextFree() throws Exception {
        smartConfigFinds(hub);
        // The first config is stopped before it finishes and its hub goes offline.
        yaokan.stopSmartConfig();
        hub.offline();
        // Its set-up ports are let go once the threads that wait on them wake.
        Thread.sleep(500);
        // A second hub with a different MAC and did must be able to complete a config of its own;
        // finally takes it offline even if the config fails.
        HubStandIn other = new HubStandIn("A1B2C3D4E5F8", "00112233445566bb", "YKK-1013");
        try {
            smartConfigFinds(other);
            heard(other);
            SmartConfigResult result = (SmartConfigResult) inbox.await(MsgType.SmartConfigResult).getData();
            assertTrue(result.isResult());
            assertEquals(other.did, result.getDid());
        } finally {
            other.offline();
        }
    }
}
