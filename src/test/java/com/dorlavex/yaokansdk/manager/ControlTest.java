/*
 * Robolectric tests of commands sent from the Yaokan singleton to a hub: key and air commands,
 * learning keys, the hub's stored code library, rooms and bed hubs. Each test gets a HubStandIn
 * from Sdk.hub() and an Inbox from Sdk.online(hub), and takes the hub offline afterwards. Two
 * sides are checked: the texts the hub received, read with awaitReceived and cleared between
 * steps, and the messages the SDK reported, read with inbox.await by type. Learning tests also
 * read what was stored on the cloud side from Hosts.start().
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorlavex.yaokansdk.hosts.CloudStandIn;
import com.dorlavex.yaokansdk.hosts.Hosts;
import com.dorlavex.yaokansdk.hosts.HubStandIn;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.AirStatus;
import com.dorlavex.yaokansdk.model.CtrlStatus;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.MpeBindResult;
import com.dorlavex.yaokansdk.model.MpeStatusReport;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.RoomResult;
import com.dorlavex.yaokansdk.model.Swing;
import com.dorlavex.yaokansdk.model.WhereBean;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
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
        // Runs after every test, including a failed one.
        hub.offline();
    }

    /**
     * Finds a received command text that has a message_id and fails the test when none came, then
     * clears the hub's received texts so the next call cannot find the same command again.
     */
    private JSONObject order() throws Exception {
        String order = hub.awaitReceived("{\"message_id\"");
        assertNotNull(order);
        hub.clearReceived();
        return new JSONObject(order);
    }

    @Test
    public void keysReachTheHub() throws Exception {
        // These four sends show code_type following the remote type: type 2 gives 2, type 21 gives
        // 4 and type 1 gives 3, whether or not the last two arguments are null; the five-argument
        // overload also gives 2.
        yaokan.sendCmd(hub.did, "2001", "power", 2, "900009", "0");
        JSONObject order = order();
        assertEquals(2, order.getInt("code_type"));
        assertEquals("900009", order.getString("rc_id"));
        yaokan.sendCmd(hub.did, "21001", "open", 21, "0", "1");
        assertEquals(4, order().getInt("code_type"));
        yaokan.sendCmd(hub.did, "2001", "power", 1, null, null);
        assertEquals(3, order().getInt("code_type"));
        yaokan.sendCmd(hub.did, "2001", "vol+", 2, "900010");
        assertEquals(2, order().getInt("code_type"));

        // The air remote is saved first, because sendAirCmd is given only its rid, r7.
        yaokan.saveRc(RemotesTest.remote(RemotesTest.AIR));
        yaokan.sendAirCmd(hub.did, "r7", new AirOrder("cold", "1", "26", "verticalOn", "horizontalOff"));
        assertEquals("r_s1_26_u1_l0_p0", order().getString("key"));
        // Besides the key sent to the hub, an air command reports the new state as a CtrlStatus
        // message: on, with the order's five fields in the same order.
        AirStatus status = (AirStatus) inbox.await(MsgType.CtrlStatus).getData();
        assertTrue(status.isOpen());
        assertArrayEquals(new String[]{"cold", "1", "26", "verticalOn", "horizontalOff"}, status.getStatus());
        yaokan.sendAirCmd(hub.did, "r7", Swing.Ver, false);
        assertEquals("*_*_*_u0_*_*", order().getString("key"));
        // A swing change on its own alters just the vertical swing entry of the reported status,
        // which becomes verticalOff.
        assertEquals("verticalOff", ((AirStatus) inbox.await(MsgType.CtrlStatus).getData()).getStatus()[3]);

        // An empty did answers EmptyDid, and an empty rid answers EmptyRid.
        yaokan.sendCmd("", "2001", "power", 1, null, null);
        inbox.await(MsgType.EmptyDid);
        yaokan.sendAirCmd(hub.did, "", Swing.Hor, true);
        inbox.await(MsgType.EmptyRid);
        // With init cleared, a valid did and rid still answer NotInit.
        yaokan.isInit = false;
        yaokan.sendAirCmd(hub.did, "r7", Swing.Hor, true);
        inbox.await(MsgType.NotInit);
    }

    @Test
    public void learningAKey() throws Exception {
        final LinkedBlockingQueue<String> cacheUpdates = new LinkedBlockingQueue<>();
        // A second MQTT client on the same broker listens on cache/update, where a learnt key is
        // announced.
        MqttClient cloudSide = new MqttClient(Hosts.brokerUrl(), "cloud_side", new MemoryPersistence());
        cloudSide.connect();
        cloudSide.subscribe("cache/update", (topic, message) -> cacheUpdates.add(new String(message.getPayload(), "UTF-8")));

        RemoteCtrl tv = RemotesTest.remote(RemotesTest.TV);
        tv.setStudyId("0");
        // saveRc returns the stored copy, whose uuid the later lookups use.
        tv = yaokan.saveRc(tv);
        yaokan.study(hub.did, tv, "power");
        assertTrue(hub.awaitReceived("55{").contains("\"key\":\"power\""));
        // On success the message text is the key and the data is the remote with its new study id;
        // the stored remote takes that study id and the rid r1.
        YkMessage learnt = inbox.await(MsgType.StudySuccess);
        String id = ((RemoteCtrl) learnt.getData()).getStudyId();
        assertEquals("power", learnt.getMsg());
        assertEquals(id, yaokan.getRcDataByUUID(tv.getUuid()).getStudyId());
        assertEquals("r1", yaokan.getRcDataByUUID(tv.getUuid()).getRid());
        CloudStandIn cloud = Hosts.start();
        // The cloud has the learnt power key recorded with encode 1.
        assertEquals(1, cloud.learnt(id).getAsJsonObject("rc_command").getAsJsonObject("power").get("encode").getAsInt());
        // The announcement is JSON of the study id and the key; poll waits up to ten seconds for
        // it and gives null on timeout, which fails the match.
        assertEquals("{\"id\":\"" + id + "\",\"key\":\"power\"}", cacheUpdates.poll(10, TimeUnit.SECONDS));
        // The stored remote now holds two commands in all.
        assertEquals(2, yaokan.getRcDataByUUID(tv.getUuid()).getRcCmdAll().size());
        cloudSide.disconnect();

        // An empty key leaves the pending remote in place; a failed upload clears it after its message, so it
        // comes last.
        yaokan.study(hub.did, tv, "");
        assertEquals(-3, inbox.await(MsgType.StudyError).getCode());
        RemoteCtrl unknown = RemotesTest.remote(RemotesTest.TV);
        unknown.setStudyId("424242");
        yaokan.study(hub.did, unknown, "power");
        assertEquals(-6, inbox.await(MsgType.StudyError).getCode());
    }

    @Test
    public void learningAnRfKey() throws Exception {
        RemoteCtrl curtain = RemotesTest.remote("{\"rid\":\"21001\",\"name\":\"Curtain\",\"be_rc_type\":21,\"bid\":3168,\"study_id\":\"0\","
                + "\"rf\":\"1\",\"rf_body\":\"0066EC1D70801408910202D0AEE0350000F410E24220\"}");
        curtain = yaokan.saveRc(curtain);
        // RF learning goes through studyRf; the cloud keeps the learnt key's fun_code, and the
        // stored remote's rid becomes the study id.
        yaokan.studyRf(hub.did, curtain, "open");
        assertNotNull(hub.awaitReceived("15"));
        String id = ((RemoteCtrl) inbox.await(MsgType.StudySuccess).getData()).getStudyId();
        assertEquals("1608", Hosts.start().learnt(id).get("fun_code").getAsString());
        assertEquals(id, yaokan.getRcDataByUUID(curtain.getUuid()).getRid());

        // Stopping RF learning and stopping learning each send their own command to the hub.
        yaokan.stopStudyRf(hub.did, curtain);
        assertNotNull(hub.awaitReceived("1200"));
        yaokan.stopStudy(hub.did);
        assertNotNull(hub.awaitReceived("1100"));

        RemoteCtrl rf = RemotesTest.remote("{\"rid\":\"21001\",\"name\":\"Curtain\",\"be_rc_type\":21,\"bid\":3168,\"study_id\":\"0\",\"rf\":\"1\"}");
        // uploadRfAndSave takes the hub's mac, puts it on the saved remote and stores the remote,
        // so its study id can be read back by uuid.
        yaokan.uploadRfAndSave(hub.mac, rf);
        RemoteCtrl saved = (RemoteCtrl) inbox.await(MsgType.RfUploadSuccess).getData();
        assertEquals(hub.mac, saved.getMac());
        assertEquals(saved.getStudyId(), yaokan.getRcDataByUUID(saved.getUuid()).getStudyId());
        rf.setStudyId("424242");
        // A study id the cloud does not know answers RfUploadFail, with the id in the text.
        yaokan.uploadRfAndSave(hub.mac, rf);
        assertEquals("unknown learnt remote 424242", inbox.await(MsgType.RfUploadFail).getMsg());
    }

    @Test
    public void theHubsOwnCodeLibrary() throws Exception {
        // A download answers with the hub's mac and the rid.
        yaokan.downloadCodeToDevice(hub.did, "2001", 2);
        DeviceResult downloaded = (DeviceResult) inbox.await(MsgType.DownloadCode).getData();
        assertEquals(hub.mac, downloaded.getMac());
        assertEquals("2001", downloaded.getRid());
        // Cleared first so the text found next is the RF download and not an earlier command.
        hub.clearReceived();
        yaokan.downloadRFCodeToDevice(hub.did, "21001", 21);
        String rfDownload = hub.awaitReceived("51{");
        assertTrue(rfDownload.contains("\"rid\":\"21001\""));
        assertTrue(rfDownload.contains("\"Codelib_type\":\"03\""));
        inbox.await(MsgType.DownloadCode);
        // Downloading 2001 a second time is still answered as DownloadCode.
        yaokan.downloadCodeToDevice(hub.did, "2001", 2);
        inbox.await(MsgType.DownloadCode);

        yaokan.deviceCtrlList(hub.did, "0", 10);
        List<CtrlStatus> held = (List<CtrlStatus>) inbox.await(MsgType.AppleCtrlList).getData();
        // The repeat download left a single entry for 2001, so the hub holds two remotes, each
        // listed with its type.
        assertEquals(Arrays.asList(new CtrlStatus("2001", 2), new CtrlStatus("21001", 21)), held);

        // Deleting one code and deleting one RC both answer DelAppleCtrl with the deleted rid.
        yaokan.deleteDeviceCode(hub.did, "2001");
        assertEquals("2001", ((DeviceResult) inbox.await(MsgType.DelAppleCtrl).getData()).getRid());
        yaokan.deleteDeviceRc(hub.did, "21001");
        assertEquals("21001", ((DeviceResult) inbox.await(MsgType.DelAppleCtrl).getData()).getRid());
        yaokan.downloadCodeToDevice(hub.did, "2002", 2);
        inbox.await(MsgType.DownloadCode);
        // deleteAllDevice clears what is left, here 2002, so the list comes back empty.
        yaokan.deleteAllDevice(hub.did);
        inbox.await(MsgType.DelAppleCtrl);
        yaokan.deviceCtrlList(hub.did, "0", 10);
        assertEquals(0, ((List<CtrlStatus>) inbox.await(MsgType.AppleCtrlList).getData()).size());
    }

    @Test
    public void roomsAndBedHubs() throws Exception {
        // The room update answers with the name just set, the Chinese word for bedroom.
        yaokan.setRoomMsg(hub.did, new WhereBean(2, "卧室"));
        assertEquals("卧室", ((RoomResult) inbox.await(MsgType.RoomUpdate).getData()).getName());

        yaokan.bindBedDevice("ABCDEF012345", hub.did, 45);
        assertNotNull(hub.awaitReceived("61{"));
        // Advances the main looper's clock by 700 ms so that work posted there with a delay runs
        // before the bind result is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("success", ((MpeBindResult) inbox.await(MsgType.MpeBindResult).getData()).getResult());

        // The status query names the endpoint ENDP1, which the report carries back as its mac,
        // with a leg value of 20.
        yaokan.queryMpeStatus(hub.mac, "ENDP1", hub.did, 45);
        MpeStatusReport report = (MpeStatusReport) inbox.await(MsgType.MpeStatusReport).getData();
        assertEquals("ENDP1", report.getMac());
        assertEquals(20, report.getStatus().getS_leg());
    }
}
