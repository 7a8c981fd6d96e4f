/*
 * Checks how remotes described in the cloud's JSON are saved, read back, listed, changed, deleted,
 * exported and imported through Yaokan and DBUtils. remote() reads a JSON text the way the SDK
 * reads the cloud's answers, and the TV and AIR texts are reused by the other tests in this
 * package. TV is a plain remote with three keys, one of them the reverse key power_r; AIR is an
 * air conditioner remote whose command names alone carry mode, speed and temperature. Each test
 * begins from Sdk.start(), which re-initializes the SDK with the test's application.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorlavex.litepal.LitePal;
import com.dorlavex.yaokansdk.model.AirCmdAttributes;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemotesTest {
    /**
     * be_rc_type 2 with a place, a provider and three keys in order_no 1 to 3; its
     * air_status_index is what saveRc stores under the new uuid.
     */
    static final String TV = "{\"rid\":\"r1\",\"name\":\"TV\",\"place\":\"客厅\",\"be_rc_type\":2,\"bid\":97,\"mac\":\"AA01\","
            + "\"air_status_index\":\"3\",\"provider\":{\"operatorId\":11,\"operatorName\":\"Cable\",\"bid\":97,\"v\":2,\"areaId\":110},"
            + "\"rc_command\":{\"power\":{\"name\":\"Power\",\"value\":\"power\",\"stand_key\":1,\"order_no\":1},"
            + "\"power_r\":{\"name\":\"Power\",\"value\":\"power_r\",\"stand_key\":0,\"order_no\":2},"
            + "\"vol+\":{\"name\":\"Vol+\",\"value\":\"vol+\",\"stand_key\":5,\"order_no\":3}}}";
    /**
     * The command bodies are empty, since the assertions rest only on the key names, including the
     * wildcard key.
     */
    static final String AIR = "{\"rid\":\"r7\",\"name\":\"Air\",\"be_rc_type\":7,\"bid\":12,\"mac\":\"AA02\",\"study_id\":\"s7\","
            + "\"rc_command\":{\"r_s1_26_u1_l0_p0\":{},\"r_s2_27_u1_l0_p0\":{},\"h_s0_30_u0_l0_p0\":{},\"*_*_*_u1_*_*\":{}}}";

    private Application app;
    private final Yaokan yaokan = Yaokan.instance();

    @Before
    public void setUp() {
        app = Sdk.start();
    }

    /**
     * A remote as the cloud describes it, read as the SDK reads the cloud's answers.
     */
    static RemoteCtrl remote(String json) throws JSONException {
        // parseObjecta reads the fields, then parseJs completes the remote from the same text
        // wrapped under "data".
        return RemoteCtrl.parseJs(JsonUtil.<RemoteCtrl>parseObjecta(json, RemoteCtrl.class), new JSONObject("{\"data\":" + json + "}"));
    }

    @Test
    public void saveRcKeepsTheRemoteAndItsKeysUnderANewUuid() throws JSONException {
        RemoteCtrl saved = yaokan.saveRc(remote(TV));
        // A new uuid of 32 hex characters, with the remote's air_status_index "3" stored under it
        // in the "ykk" preferences.
        assertTrue(saved.getUuid().matches("[0-9a-f]{32}"));
        assertEquals("3", app.getSharedPreferences("ykk", Context.MODE_PRIVATE).getString(saved.getUuid(), ""));

        RemoteCtrl read = yaokan.getRcDataByUUID(saved.getUuid());
        assertEquals("TV", read.getName());
        // getRcCmdAll keeps all three keys with power_r last, while getRcCmd returns two of them
        // with vol+ first.
        assertEquals(3, read.getRcCmdAll().size());
        assertEquals("vol+", read.getRcCmd().get(0).getValue());
        assertEquals(2, read.getRcCmd().size());
        assertEquals("power_r", read.getRcCmdAll().get(2).getValue());

        // Saving the same JSON again makes a second remote with its own uuid and does not
        // overwrite the first.
        assertNotEquals(saved.getUuid(), yaokan.saveRc(remote(TV)).getUuid());
        assertEquals(2, yaokan.getRcList().size());
    }

    @Test
    public void anAirRemoteOffersItsModes() throws JSONException {
        RemoteCtrl read = yaokan.getRcDataByUUID(yaokan.saveRc(remote(AIR)).getUuid());
        AirCmdAttributes air = read.getAirCmd();
        // Cold speeds [1, 2] and temperatures [26, 27] come from the two r_ keys, hot speed [0]
        // from the h_ key, and with no matching key there is no auto mode.
        assertEquals("[1, 2]", air.getCold().getSpeed().toString());
        assertEquals("[26, 27]", air.getCold().getTemperature().toString());
        assertEquals("[0]", air.getHot().getSpeed().toString());
        assertNull(air.getAuto());
        assertEquals(1, air.getVerticalIndependent());
        assertEquals(0, air.getHorizontalIndependent());
    }

    @Test
    public void remotesAreListedChangedAndDeleted() throws JSONException {
        RemoteCtrl tv = yaokan.saveRc(remote(TV));
        RemoteCtrl air = yaokan.saveRc(remote(AIR));
        // Filtering by mac AA01 finds only the TV.
        assertEquals(1, yaokan.getRcList("AA01").size());
        assertEquals(3, yaokan.getRcDetailList().get(0).getRcCmdAll().size());
        // The name by rid is place followed by name; AIR has no place, so its name comes out as
        // "nullAir".
        assertEquals("客厅TV", yaokan.getNameByRid("r1"));
        assertEquals("nullAir", yaokan.getNameByStudyId("s7"));

        tv.setName("Bedroom TV");
        yaokan.updateRc(tv);
        assertEquals("Bedroom TV", yaokan.getRcDataByUUID(tv.getUuid()).getName());

        yaokan.deleteRcByUUID(tv.getUuid());
        assertNull(yaokan.getRcDataByUUID(tv.getUuid()));
        // Deleting the TV by uuid leaves no RcCmd rows behind.
        assertEquals(0, LitePal.count(RcCmd.class));
        yaokan.deleteRemoteByMac("AA02");
        assertNull(yaokan.getRcDataByUUID(air.getUuid()));

        yaokan.saveRc(remote(TV));
        yaokan.saveRc(remote(AIR));
        // deleteAllRcDevice removes every remote together with its keys.
        yaokan.deleteAllRcDevice();
        assertEquals(0, yaokan.getRcList().size());
        assertEquals(0, LitePal.count(RcCmd.class));
    }

    @Test
    public void downloadAndRfRules() throws JSONException {
        // An RF-type remote without an rf value needs no download, but one with rf "1" does, and
        // AIR needs one as well.
        RemoteCtrl rf = remote(TV.replace("\"be_rc_type\":2", "\"be_rc_type\":3"));
        assertFalse(yaokan.isNeedToDownload(rf));
        rf.setRf("1");
        assertTrue(yaokan.isNeedToDownload(rf));
        assertTrue(yaokan.isNeedToDownload(remote(AIR)));
        assertTrue(yaokan.isRfType(21));
        assertFalse(yaokan.isRfType(7));
    }

    @Test
    public void exportedRemotesComeBackWhenImported() throws JSONException {
        RemoteCtrl tv = yaokan.saveRc(remote(TV));
        yaokan.saveRc(remote(AIR));
        // Exporting by uuid gives the same text as exporting the remote itself, a one-element
        // array whose brackets are stripped before parsing.
        String one = yaokan.exportRcString(tv.getUuid());
        assertEquals(one, yaokan.exportRcString(tv));
        JSONObject exported = new JSONObject(one.substring(1, one.length() - 1));
        assertEquals("客厅", exported.getString("place"));
        // TV had no study id and exports "0".
        assertEquals("0", exported.getString("study_id"));
        assertEquals("Cable", exported.getJSONObject("provider").getString("operatorName"));

        String all = yaokan.exportRcString();
        yaokan.deleteAllRcDevice();
        // A full export imports back as two remotes, in saved order and under new uuids.
        List<RemoteCtrl> imported = yaokan.inputRcString(all);
        assertEquals(2, imported.size());

        RemoteCtrl tvBack = yaokan.getRcDataByUUID(imported.get(0).getUuid());
        assertNotEquals(tv.getUuid(), tvBack.getUuid());
        assertEquals("TV", tvBack.getName());
        assertEquals("r1", tvBack.getRid());
        assertEquals(97, tvBack.getBid());
        // The provider comes back as a string with operatorId renamed to id and operatorName to
        // name.
        assertEquals("{\"id\":11,\"name\":\"Cable\",\"bid\":97,\"v\":2,\"areaId\":110}", tvBack.getProvider());
        assertEquals(3, tvBack.getRcCmdAll().size());

        RemoteCtrl airBack = yaokan.getRcDataByUUID(imported.get(1).getUuid());
        assertEquals("s7", airBack.getStudyId());
        // Both air command texts are normalized through JSONObject before they are compared.
        assertEquals(new JSONObject(remote(AIR).getAirCmdString()).toString(), airBack.getAirCmdString());
        assertEquals("[26, 27]", airBack.getAirCmd().getCold().getTemperature().toString());
    }

    @Test
    public void textThatIsNotAnArrayIsRefused() {
        // Created before the call, so the listener is registered when the error is sent.
        Sdk.Inbox inbox = new Sdk.Inbox();
        // A JSON object where an array is expected imports nothing and reports InputRcError with
        // code -1.
        assertEquals(0, yaokan.inputRcString("{\"name\":\"TV\"}").size());
        assertEquals(-1, inbox.await(MsgType.InputRcError).getCode());
    }

    @Test
    public void aReverseKeyAlternatesUntilDeleted() throws JSONException {
        RemoteCtrl tv = yaokan.saveRc(remote(TV));
        // With power_r saved, successive Orders for power alternate between power and power_r,
        // while vol+, which has no reverse key, stays as it is.
        assertEquals("power", new Order("r1", "power", 1, "0").getKey());
        assertEquals("power_r", new Order("r1", "power", 1, "0").getKey());
        assertEquals("vol+", new Order("r1", "vol+", 1, "0").getKey());
        // Deleting the reverse key leaves two keys and stops the alternation.
        DBUtils.deleteReverseKey(tv.getUuid(), "power");
        assertFalse(DBUtils.isContainR(tv.getUuid(), "power_r"));
        assertEquals(2, yaokan.getRcDataByUUID(tv.getUuid()).getRcCmdAll().size());
    }

    @Test
    public void listStringsReplaceWhatWasStored() {
        DBUtils.saveRemoteControlListString("[{\"rid\":\"r1\",\"name\":\"TV\"},{\"rid\":\"r2\",\"name\":\"Fan\"}]");
        // A second save replaces the first list instead of adding to it.
        DBUtils.saveRemoteControlListString("[{\"rid\":\"r3\",\"name\":\"Air\"}]");
        // Row ids are rewritten to 1 first, because the stored id is not fixed from run to run.
        assertEquals("[{\"id\":1,\"rid\":\"r3\",\"name\":\"Air\"}]", DBUtils.getRemoteControlListString().replaceAll("\"id\":\\d+", "\"id\":1"));
        DBUtils.saveDeviceListString("[{\"did\":\"d1\",\"mac\":\"AA01\"}]");
        assertTrue(DBUtils.getDeviceListString().contains("\"did\":\"d1\",\"mac\":\"AA01\""));
        assertEquals(1, DBUtils.getDeviceList().size());
    }
}
