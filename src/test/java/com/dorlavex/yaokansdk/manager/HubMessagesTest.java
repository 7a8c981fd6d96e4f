/*
 * Feeds raw hub messages straight into the LAN manager's parseMsg and checks, through an Sdk.Inbox
 * listener, which messages reach the app. Each test begins with Sdk.start(), which puts the SDK's
 * static state back before a new Inbox registers. The tests cover a time-based guard against
 * repeated text, status reports that need a saved remote, filtering of the hub's list of remotes,
 * learning and registration errors, the upload of a learnt key, and the mac reported for a sender
 * the SDK does not know.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.model.AirStatus;
import com.dorlavex.yaokansdk.model.CtrlStatus;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yk.YKTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The rules by which BaseManager.parseMsg turns what a hub sends into messages.
 */
@RunWith(RobolectricTestRunner.class)
public class HubMessagesTest {
    /**
     * Registered after start(), so it holds only this test's messages; the upload test swaps in
     * the Inbox returned by Sdk.init().
     */
    private Sdk.Inbox inbox;
    private BaseManager manager;

    @Before
    public void setUp() {
        Sdk.start();
        inbox = new Sdk.Inbox();
        // parseMsg is reached through the LAN manager singleton, held here as its BaseManager
        // type.
        manager = LANManager.instanceLANManager();
    }

    private void hubSays(String message) {
        // Every message comes from the same sixteen-character id on an "up/" topic for it, which
        // is why the mac assertions compare against that id.
        manager.parseMsg("0123456789abcdef", "up/0123456789abcdef", message);
    }

    @Test
    public void aRepeatWithinASecondIsDropped() {
        // Two identical texts in a row: after the first UpdateStart is taken, has() finds no
        // second one, so the repeat was dropped.
        hubSays("{\"download\":\"start\"}");
        hubSays("{\"download\":\"start\"}");
        inbox.await(MsgType.UpdateStart);
        assertFalse(inbox.has(MsgType.UpdateStart));
        // Moving the recorded time back by 1000 ms lets the same text, here with a trailing CRLF,
        // be accepted again and reported with the sender id as its mac.
        Contants.lastTime -= 1000;
        hubSays("{\"download\":\"start\"}\r\n");
        assertEquals("0123456789abcdef", inbox.await(MsgType.UpdateStart).getMac());
        // A bare progress message produces no UpdateProgress; awaiting UpdateFail first lets the
        // looper run past both before has() checks.
        hubSays("{\"download\":\"progress\"}");
        hubSays("{\"download\":\"fail\"}");
        inbox.await(MsgType.UpdateFail);
        assertFalse(inbox.has(MsgType.UpdateProgress));
    }

    @Test
    public void statusIsReportedOnlyForAKnownRemote() throws Exception {
        // Remote r7 is not saved yet, so this report must produce no CtrlStatus.
        hubSays("{\"type\":\"report_status\",\"rc_id\":\"r7\",\"status\":[{\"key\":\"ac_status\",\"status\":\"h_s3_30_u0_l1\"}]}");
        Yaokan.instance().saveRc(RemotesTest.remote(RemotesTest.AIR));
        // Even with r7 saved, this status, whose last field is empty, produces nothing: the await
        // below would otherwise return it first.
        hubSays("{\"type\":\"report_status\",\"rc_id\":\"r7\",\"status\":[{\"key\":\"ac_status\",\"status\":\"r_s1_26_u1_\"}]}");
        // Power "0" gives isOpen false and h_s3_30_u0_l1 maps to the five fields asserted; the
        // empty ac_status entry after it leaves that result in place.
        hubSays("{\"type\":\"report_status\",\"rc_id\":\"r7\",\"status\":[{\"key\":\"power\",\"status\":\"0\"},"
                + "{\"key\":\"ac_status\",\"status\":\"h_s3_30_u0_l1\"},{\"key\":\"ac_status\",\"status\":\"\"}]}");
        AirStatus status = (AirStatus) inbox.await(MsgType.CtrlStatus).getData();
        assertFalse(status.isOpen());
        assertArrayEquals(new String[]{"hot", "3", "30", "verticalOff", "horizontalOn"}, status.getStatus());
        assertFalse(inbox.has(MsgType.CtrlStatus));
    }

    @Test
    public void theHubsListKeepsWellFormedRowsOnce() {
        // Rows are [rid, ?, type, ?]: a numeric rid, a non-numeric type, a two-element row and the
        // second r1 row (a repeat with a fractional type) are all dropped, while a null rid is
        // kept.
        hubSays("{\"type\":\"readrid\",\"data\":[[\"r1\",0,2,1],[1,0,2,1],[\"r2\",0,\"x\",1],[\"r3\",0],[\"r1\",5,2.7,0],[null,0,6,0]]}");
        List<CtrlStatus> list = (List<CtrlStatus>) inbox.await(MsgType.AppleCtrlList).getData();
        assertEquals("[r1/2, null/6]", rows(list));
        // An empty data array still yields an AppleCtrlList message, carrying an empty list.
        hubSays("{\"type\":\"readrid\",\"data\":[]}");
        assertEquals(Collections.emptyList(), inbox.await(MsgType.AppleCtrlList).getData());
    }

    /**
     * Prints the list as "[rid/type, ...]"; the separator goes before every entry once the builder
     * holds more than "[", and a null rid prints as "null".
     */
    private static String rows(List<CtrlStatus> list) {
        StringBuilder sb = new StringBuilder("[");
        for (CtrlStatus status : list) sb.append(sb.length() > 1 ? ", " : "").append(status.getRid()).append('/').append(status.getType());
        return sb.append(']').toString();
    }

    @Test
    public void learningErrorsAndRegistrationFailure() {
        // IR with empty data is StudyError -1, and data that is only the leading "01" is
        // StudyError -2.
        hubSays("{\"type\":\"IR\",\"data\":\"\"}");
        assertEquals(-1, inbox.await(MsgType.StudyError).getCode());
        hubSays("{\"type\":\"IR\",\"data\":\"01\"}");
        assertEquals(-2, inbox.await(MsgType.StudyError).getCode());
        // This type is reported as a failed SmartConfigResult with errcode -5 and the fixed text
        // HARD_REGISTER_ERROR in its mac field.
        hubSays("{\"type\":\"zhuce data error\"}");
        SmartConfigResult result = (SmartConfigResult) inbox.await(MsgType.SmartConfigResult).getData();
        assertEquals(-5, result.getErrcode());
        assertEquals("HARD_REGISTER_ERROR", result.getMac());
    }

    @Test
    public void aKeyLearntWithoutTheWanLinkIsUploaded() throws Exception {
        // Uses a fully initialized SDK with its hosts running, in place of the bare start() from
        // setUp.
        inbox = Sdk.init();
        RemoteCtrl tv = RemotesTest.remote(RemotesTest.TV);
        // The study id is set to "0" before saving, and the manager is handed both the saved
        // remote and the key being learnt.
        tv.setStudyId("0");
        manager.setRemoteCtrl(Yaokan.instance().saveRc(tv));
        manager.setKey("power");
        hubSays("{\"type\":\"IR\",\"data\":\"01" + new YKTools().encode(5, "0600A1B2C3D4E5F6") + "\"}");
        // The key name given to setKey comes back as the StudySuccess message text.
        assertEquals("power", inbox.await(MsgType.StudySuccess).getMsg());
    }

    @Test
    public void anUnknownSenderKeepsItsDid() {
        // No device with this id is known, so the DownloadCode result's mac falls back to the did
        // the message came with.
        hubSays("{\"type\":\"downloadrid\",\"rid\":\"2001\"}");
        assertEquals("0123456789abcdef", ((DeviceResult) inbox.await(MsgType.DownloadCode).getData()).getMac());
    }
}
