/*
 * Runs the SDK's cloud link against hub objects that Sdk.hub() brings online on the local hosts.
 * Before each test, Sdk.online(hub) initializes the SDK, stores the hub, starts the recorded
 * WanService and waits for YkCloudConnected and the hub's DeviceOnline. The tests then check how
 * online state follows network loss, the hub's presence and the app's activities, how a stored hub
 * comes online on a later start, and the maintenance commands. Those commands show up either as
 * inbox messages or as command codes that the hub records.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorlavex.yaokansdk.hosts.HubStandIn;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.CheckVersionResult;
import com.dorlavex.yaokansdk.model.HardInfo;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.ProgressResult;
import com.dorlavex.yaokansdk.model.SetVoiceResult;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private final Yaokan yaokan = Yaokan.instance();
    private HubStandIn hub;
    private Sdk.Inbox inbox;

    @Before
    public void setUp() throws Exception {
        hub = Sdk.hub();
        inbox = Sdk.online(hub);
    }

    @After
    public void tearDown() throws Exception {
        hub.offline();
    }

    @Test
    public void theLinkFollowsTheHubAndTheApp() throws Exception {
        assertTrue(yaokan.isConnectedToYkCloud());
        assertEquals(hub.mac, yaokan.getDeviceList().get(0).getMac());
        assertTrue(yaokan.isDeviceOnline(hub.mac));
        assertEquals(hub.did, yaokan.getDid(hub.mac));

        // Losing the network reports the hub offline, and handing the current device list back to
        // loadDevices brings it online again.
        yaokan.onNetDisconnected();
        assertEquals(hub.mac, ((YkDevice) inbox.await(MsgType.DeviceOffline).getData()).getMac());
        assertFalse(yaokan.isDeviceOnline(hub.mac));
        yaokan.loadDevices(yaokan.getDeviceList());
        inbox.await(MsgType.DeviceOnline);

        // The hub leaving and rejoining on its own is reported the same way.
        hub.offline();
        assertEquals(hub.mac, ((YkDevice) inbox.await(MsgType.DeviceOffline).getData()).getMac());
        hub.online();
        inbox.await(MsgType.DeviceOnline);

        // Stopping the only started activity drops the cloud link, and starting it again
        // reconnects.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        activity.stop();
        inbox.await(MsgType.YkCloudDisconnected);
        assertFalse(yaokan.isConnectedToYkCloud());
        activity.start();
        inbox.await(MsgType.YkCloudConnected);
        assertTrue(yaokan.isConnectedToYkCloud());

        // Deleting the hub marks it offline and leaves nothing in the stored device list.
        yaokan.deleteDevice(hub.mac);
        assertFalse(yaokan.isDeviceOnline(hub.mac));
        assertEquals(Collections.emptyList(), yaokan.exportDeviceListFromDB());

        Application app = RuntimeEnvironment.getApplication();
        // Terminating stops WanService, which is checked through the shadow's record of stopped
        // services.
        yaokan.onTerminate(app);
        assertEquals(WanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * The hub as smart config stores it: LanDevice.transToDevice() builds it online.
     */
    private static YkDevice found(HubStandIn hub) {
        // No ip or port is set; only the MAC, did and type come from the hub.
        LanDevice lanDevice = new LanDevice();
        lanDevice.setMac(hub.mac);
        lanDevice.setDid(hub.did);
        lanDevice.setType(hub.type);
        return lanDevice.transToDevice();
    }

    @Test
    public void hubsHandedToTheLinkAreAnswered() throws Exception {
        HubStandIn other = Sdk.hub();
        try {
            // The list holds the device already linked plus a new one, and the new hub is expected
            // to come online.
            yaokan.inputYkDevicesToDB(Arrays.asList(yaokan.getDeviceList().get(0), Sdk.device(other)));
            assertEquals(other.mac, ((YkDevice) inbox.await(MsgType.DeviceOnline).getData()).getMac());
        } finally {
            other.offline();
        }
    }

    @Test
    public void aStoredHubIsReportedOnlineOnTheNextStart() throws Exception {
        // The device stored by setUp is replaced with the form smart config stores, before the SDK
        // is started again.
        yaokan.deleteDevice(hub.mac);
        yaokan.inputYkDeviceToDB(found(hub));
        // Sdk.init() resets and re-initializes, and startService() starts the WanService that init
        // asked for; the stored hub must then come online on the new link.
        Sdk.Inbox next = Sdk.init();
        Sdk.startService();
        next.await(MsgType.YkCloudConnected);
        assertEquals(hub.mac, ((YkDevice) next.await(MsgType.DeviceOnline).getData()).getMac());
    }

    @Test
    public void aHubStoredBeforeInitAnswersLinksOnceInitHas() throws Exception {
        yaokan.deleteDevice(hub.mac);
        // Here the order is reversed: the hub is stored and the service started before init is
        // called.
        Application app = Sdk.start();
        Sdk.Inbox next = new Sdk.Inbox();
        yaokan.inputYkDeviceToDB(found(hub));
        ServiceController<WanService> service = Sdk.startService();
        yaokan.init(app, "test-app", "test-secret");
        assertEquals(0, next.await(MsgType.Init).getCode());
        // A second start command, with start id 2, reaches the same service after init; only then
        // do the link and DeviceOnline come.
        service.startCommand(0, 2);
        next.await(MsgType.YkCloudConnected);
        assertEquals(hub.mac, ((YkDevice) next.await(MsgType.DeviceOnline).getData()).getMac());
    }

    @Test
    public void hubMaintenance() throws Exception {
        yaokan.deviceInfo(hub.did);
        HardInfo info = (HardInfo) inbox.await(MsgType.DeviceInfo).getData();
        assertEquals(hub.mac, info.getMac());
        // The signal value is the one the hub object reports.
        assertEquals("-45", info.getSignal());

        yaokan.checkDeviceVersion(hub.did);
        assertEquals("1.0.9", ((CheckVersionResult) inbox.await(MsgType.otaVersion).getData()).getOtaversion());
        // Once the hub answers with this text, the check is reported as getOtaVersionFail carrying
        // the hub's mac.
        hub.otaVersion = "get ota version fail";
        yaokan.checkDeviceVersion(hub.did);
        assertEquals(hub.mac, inbox.await(MsgType.getOtaVersionFail).getMac());

        yaokan.updateDevice(hub.did);
        // An update is reported as three progress steps, 0%, 50% and 100%, under three message
        // types.
        assertEquals("0%", ((ProgressResult) inbox.await(MsgType.UpdateStart).getData()).getProgress());
        assertEquals("50%", ((ProgressResult) inbox.await(MsgType.UpdateProgress).getData()).getProgress());
        assertEquals("100%", ((ProgressResult) inbox.await(MsgType.UpdateSuc).getData()).getProgress());
        yaokan.updateVoice(hub.did);
        // Each of these commands is seen at the hub as the command code it received.
        assertNotNull(hub.awaitReceived("4302"));
        inbox.await(MsgType.UpdateSuc);

        yaokan.setVoice(hub.did, "3");
        assertEquals("3", ((SetVoiceResult) inbox.await(MsgType.setVoiceResult).getData()).getVolume());
        yaokan.lightOn(hub.did);
        yaokan.lightOff(hub.did);
        yaokan.test(hub.did);
        assertNotNull(hub.awaitReceived("1901"));
        assertNotNull(hub.awaitReceived("1900"));
        assertNotNull(hub.awaitReceived("1902"));

        // The power report is only seen in the database, so this polls every 20 ms for up to 10 s
        // until a row with the hub's MAC exists.
        hub.reportPower(12.5, 900);
        long end = System.currentTimeMillis() + 10000;
        while (DBUtils.getAirPower(hub.mac).getMac() == null && System.currentTimeMillis() < end) Thread.sleep(20);
        AirPower power = DBUtils.getAirPower(hub.mac);
        assertEquals(12.5, power.getPowerCon(), 0);
        assertEquals(900, power.getPower());

        // resetApple sends its code and leaves the hub offline, so Sdk.online brings the SDK and
        // hub back before apReset, which clears the stored did.
        yaokan.resetApple(hub.mac, hub.did);
        assertNotNull(hub.awaitReceived("2002"));
        assertFalse(yaokan.isDeviceOnline(hub.mac));
        Sdk.Inbox again = Sdk.online(hub);
        yaokan.apReset(hub.mac, hub.did);
        assertNotNull(hub.awaitReceived("2003"));
        assertEquals("", yaokan.getDid(hub.mac));

        // An empty did is refused with EmptyDid, and an empty mac with EmptyMac.
        yaokan.lightOn("");
        again.await(MsgType.EmptyDid);
        yaokan.resetApple("", hub.did);
        again.await(MsgType.EmptyMac);
    }
}
