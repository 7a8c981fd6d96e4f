/*
 * Robolectric tests of the cloud requests made through the Yaokan singleton: init, the device
 * catalogue, code matching, remote details and error answers. Sdk.init() initialises the SDK and
 * returns an Inbox. Each request is followed by inbox.await on the message type it should answer
 * with, and the YkMessage returned carries a code, a text and a typed data object. The assertions
 * fix the exact records the cloud side answers with.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dorlavex.yaokansdk.hosts.CloudStandIn;
import com.dorlavex.yaokansdk.hosts.Hosts;
import com.dorlavex.yaokansdk.model.Area;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.DeviceTypeResult;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.Operators;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.Room;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private final Yaokan yaokan = Yaokan.instance();

    @Test
    public void initGivesTheBroker() throws Exception {
        Sdk.init();
        assertTrue(yaokan.isInit());
        // Init leaves the SDK pointed at the broker address that Hosts gives.
        assertEquals(Hosts.brokerUrl(), yaokan.getMUrl());
    }

    @Test
    public void initRefusals() throws IOException {
        Application app = Sdk.start();
        // The cloud side is started but the SDK is not initialised, so each init below is the call
        // under test.
        Hosts.start();
        try {
            // An empty appId is refused by throwing; the message is Chinese for "appId must not be
            // empty".
            yaokan.init(app, "", "secret");
            fail();
        } catch (RuntimeException e) {
            assertEquals("appId不能为空", e.getMessage());
        }
        try {
            // A null appSecret is refused the same way, with its own message.
            yaokan.init(app, "id", null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("appSecret不能为空", e.getMessage());
        }
        // The SDK sends only key=value pairs with one "=": the cloud gets no appId and refuses.
        Sdk.Inbox inbox = new Sdk.Inbox();
        yaokan.init(app, "a=b", "secret");
        YkMessage refused = inbox.await(MsgType.Init);
        assertEquals(1002, refused.getCode());
        assertEquals("appId missing", refused.getMsg());
        // A refused init comes as an Init message with code 1002 rather than as an exception, and
        // isInit stays false.
        assertTrue(!yaokan.isInit());
    }

    @Test
    public void theCatalogue() throws Exception {
        Sdk.Inbox inbox = Sdk.init();
        // Each request answers with its own message type, which await waits for.
        yaokan.getDeviceType();
        DeviceTypeResult types = (DeviceTypeResult) inbox.await(MsgType.Types).getData();
        assertEquals(3, types.size());
        // The first type's name is the Chinese word for air conditioner.
        assertEquals("空调", types.get(0).getName());
        yaokan.getBrandsByType(7);
        BrandResult brands = (BrandResult) inbox.await(MsgType.Brands).getData();
        assertEquals(12, brands.get(0).getBid());
        // getArea(0) answers as Province and getArea(2) as City; the city list's second entry has
        // id 441.
        yaokan.getArea(0);
        assertEquals("广东", ((List<Area>) inbox.await(MsgType.Province).getData()).get(1).getName());
        yaokan.getArea(2);
        assertEquals(441, ((List<Area>) inbox.await(MsgType.City).getData()).get(1).getId());
        // Operators for area 440 carry their own bid, 98 for the first one.
        yaokan.getProvidersByAreaId(440);
        Operators operator = ((List<Operators>) inbox.await(MsgType.Provider).getData()).get(0);
        assertEquals("广州有线", operator.getName());
        assertEquals(98, operator.getBid());
        yaokan.placeList();
        assertEquals(3, ((List<Room>) inbox.await(MsgType.PlaceList).getData()).size());
        yaokan.aliceList(7);
        // Copied before sorting so the answered list is left as it came; sorting keeps the check
        // independent of the order the three names arrive in.
        List<String> names = new ArrayList<>((List<String>) inbox.await(MsgType.AliceList).getData());
        Collections.sort(names);
        assertEquals("[主卧空调, 客厅空调, 次卧空调]", names.toString());
    }

    @Test
    public void matchingAndRemotes() throws Exception {
        Sdk.Inbox inbox = Sdk.init();
        // Without a third argument the answer is a Matching message with every rid for tid 2 and
        // bid 97; with one it is SecondMatching, and 2 narrows the same pair to 2002 alone.
        yaokan.getMatchingResult(2, 97);
        List<MatchingData> all = (List<MatchingData>) inbox.await(MsgType.Matching).getData();
        assertEquals("[2001, 2002]", rids(all));
        yaokan.getMatchingResult(2, 97, 2);
        assertEquals("[2002]", rids((List<MatchingData>) inbox.await(MsgType.SecondMatching).getData()));
        yaokan.getMatchingResult(7, 13, 2);
        assertEquals("[7101, 7102]", rids((List<MatchingData>) inbox.await(MsgType.SecondMatching).getData()));

        // remoteInfo takes the rid and its type; the type 2 remote carries two keys, and the type
        // 7 one carries its air codes as a single string.
        yaokan.remoteInfo("2001", 2);
        RemoteCtrl tv = (RemoteCtrl) inbox.await(MsgType.RemoteInfo).getData();
        assertEquals("索尼 KDL", tv.getName());
        assertEquals(2, tv.getRcCmd().size());
        yaokan.remoteInfo("7001", 7);
        RemoteCtrl air = (RemoteCtrl) inbox.await(MsgType.RemoteInfo).getData();
        assertTrue(air.getAirCmdString().contains("r_s1_26_u1_l0_p0"));

        // The RF answer echoes the type, bid and device id passed in, and marks the remote as RF.
        yaokan.getRfMatchingResult("AABBCCDDEEFF", 21, 3168, "dev1");
        RemoteCtrl rf = (RemoteCtrl) inbox.await(MsgType.RemoteInfo).getData();
        assertTrue(rf.isRf());
        assertEquals(21, rf.getBe_rc_type());
        assertEquals(3168, rf.getBid());
        assertEquals("dev1", rf.getDevice_id());
        assertEquals("0066EC1D70801408910202D0AEE0350000F410E24220", rf.getRf_body());
        assertEquals(2, rf.getRcCmd().size());
    }

    /**
     * Rids in list order, so two entries give "[2001, 2002]".
     */
    private static String rids(List<MatchingData> list) {
        List<String> rids = new ArrayList<>();
        for (MatchingData data : list) rids.add(data.getRid());
        return rids.toString();
    }

    @Test
    public void beforeInitEveryCallAnswersNotInit() {
        Sdk.start();
        // Ten requests across the methods and overloads; each answers with exactly one message,
        // and all ten are NotInit.
        Sdk.Inbox inbox = new Sdk.Inbox();
        yaokan.getDeviceType();
        yaokan.getBrandsByType(7);
        yaokan.getArea(0);
        yaokan.getProvidersByAreaId(440);
        yaokan.placeList();
        yaokan.aliceList(7);
        yaokan.getMatchingResult(2, 97);
        yaokan.getMatchingResult(2, 97, 1);
        yaokan.remoteInfo("2001", 2);
        yaokan.getRfMatchingResult("AA", 21, 3168);
        assertEquals(10, inbox.messages.size());
        for (Object[] message : inbox.messages) assertEquals(MsgType.NotInit, message[0]);
    }

    @Test
    public void errorAnswers() throws Exception {
        Sdk.Inbox inbox = Sdk.init();
        // An unknown rid still answers as RemoteInfo, with a non-zero code and the reason as text.
        yaokan.remoteInfo("9999", 2);
        YkMessage unknown = inbox.await(MsgType.RemoteInfo);
        assertNotEquals(0, unknown.getCode());
        assertEquals("unknown rid 9999", unknown.getMsg());
        yaokan.getMatchingResult(7, 9999, 2);
        YkMessage noRemotes = inbox.await(MsgType.SecondMatching);
        // A tid and bid pair with no remotes answers with code 2.
        assertEquals(2, noRemotes.getCode());
        assertEquals("no remotes for tid 7 bid 9999", noRemotes.getMsg());

        // Once a CloudStandIn built with 0 has been put in use and then stopped, the request fails
        // outright: it comes as Other with code -1 instead of Types, and the requested URL is kept
        // in the error log.
        CloudStandIn gone = new CloudStandIn(0);
        gone.use();
        gone.stop();
        yaokan.getDeviceType();
        YkMessage other = inbox.await(MsgType.Other);
        assertEquals(-1, other.getCode());
        assertTrue(yaokan.getErrorLog().contains("https://ir-api.example/api/v1/types"));
    }
}
