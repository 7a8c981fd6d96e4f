/*
 * Static helpers that store and read SDK data through LitePal: learned remote commands, per-key
 * toggle state, crash logs, power records, devices and remote controls. Single-record saves work
 * as upserts. They match an existing row by mac or rid and copy fields onto it, or insert the
 * passed object when nothing matches. The JSON list setters parse first, then clear the table and
 * feed each item through those upserts. The getters return all rows, either as objects or
 * serialized back to JSON.
 */
package com.dorlavex.yaokansdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlavex.litepal.LitePal;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.CrashLog;
import com.dorlavex.yaokansdk.model.KeyStatus;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkRemoteControl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class DBUtils {

    /**
     * Sets studyId on every RemoteCtrl row with this uuid, not just the first; no match changes
     * nothing.
     */
    public static void updateRcRid(String uuid, String newRid) {
        ContentValues values = new ContentValues();
        values.put("studyId", newRid);
        LitePal.updateAll(RemoteCtrl.class, values, "uuid = ?", uuid);

    }

    /**
     * True when at least one RcCmd row has this rid and a value exactly equal to key.
     */
    public static boolean isContainRByRid(String rid, String key) {
        List<RcCmd> list = LitePal.where("rid = ? and value = ?", rid, key).find(RcCmd.class);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same check as isContainRByRid but matched on uuid; no row gives false.
     */
    public static boolean isContainR(String uuid, String key) {
        List<RcCmd> list = LitePal.where("uuid = ? and value = ?", uuid, key).find(RcCmd.class);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes only the first RcCmd for this uuid whose value is key plus "_r", the variant
     * getLastKey hands out on alternate calls; no such row is a no-op.
     */
    public static void deleteReverseKey(String uuid, String key) {
        RcCmd rcCmd = LitePal.where("uuid = ? and value = ?", uuid, key + "_r").findFirst(RcCmd.class);
        if (rcCmd != null) {
            rcCmd.delete();
        }
    }

    /**
     * Alternates between key and key + "_r" for each rid and key pair, keeping the next choice in
     * a KeyStatus row. Trace for key "power": the first call saves open "1" and returns "power".
     * The second sees "1", stores "0" and returns "power_r". The third sees "0", stores "1" and
     * returns "power".
     */
    public static String getLastKey(String rid, String key) {
        KeyStatus keyStatus = LitePal.where("rid = ? and key = ?", rid, key).findFirst(KeyStatus.class);
        if (keyStatus == null) {
            keyStatus = new KeyStatus();
            keyStatus.setRid(rid);
            keyStatus.setKey(key);
            keyStatus.setOpen("1");
            keyStatus.save();
            return key;
        } else {
            String lastKey = key;
            // Any open value other than "1", null included, is treated like "0" and flips back to
            // "1".
            if ("1".equals(keyStatus.getOpen())) {
                lastKey = key + "_r";
                keyStatus.setOpen("0");
            } else {
                keyStatus.setOpen("1");
            }
            // Writes the flipped flag to the same row by id so the next call sees it.
            keyStatus.update(keyStatus.getId());
            return lastKey;
        }
    }

    /**
     * Logs to logcat under tag Yaokan and also stores a CrashLog row stamped with the current time
     * in epoch milliseconds.
     */
    public static void saveCrashLog(String t, String log) {

        Log.e("Yaokan", t + " " + log);
        new CrashLog(t, log, System.currentTimeMillis()).save();
    }

    /**
     * Gzips the string's bytes, taken in the platform default charset, and returns them
     * Base64-encoded with Base64.DEFAULT, which wraps lines; null or empty input comes back
     * unchanged.
     */
    static String compress(String primStr) {
        if (primStr == null || primStr.length() == 0) {
            return primStr;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer into out, so it has
                    // to happen before out is read below.
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If writing failed, the exception is only printed and whatever bytes reached out are
        // still encoded and returned.
        return new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
    }

    /**
     * Upsert keyed by mac; a null record or one with an empty mac is ignored. getAirPower returns
     * either the stored row or a blank AirPower. A non-empty mac on the result therefore means a
     * row exists, and power and powerCon are updated on it. Otherwise the blank object is filled
     * and inserted.
     */
    public static void saveAirPower(AirPower airPower) {
        if (airPower != null && !TextUtils.isEmpty(airPower.getMac())) {
            AirPower power = getAirPower(airPower.getMac());
            if (!TextUtils.isEmpty(power.getMac())) {
                power.setPower(airPower.getPower());
                power.setPowerCon(airPower.getPowerCon());
                power.update(power.getId());
            } else {
                power.setMac(airPower.getMac());
                power.setPower(airPower.getPower());
                power.setPowerCon(airPower.getPowerCon());
                power.save();
            }
        }
    }

    /**
     * Never returns null: an empty mac or no match yields a new unsaved AirPower, and with several
     * matches the first is used.
     */
    public static AirPower getAirPower(String mac) {
        AirPower airPower = null;
        if (!TextUtils.isEmpty(mac)) {
            List<AirPower> airPowers = LitePal.where("mac = ?", mac).find(AirPower.class);
            if (airPowers != null && airPowers.size() > 0) {
                airPower = airPowers.get(0);
            }
        }
        if (airPower == null) {
            airPower = new AirPower();
        }
        return airPower;
    }

    /**
     * Upsert keyed by mac; the count check skips the query on an empty table. A match gets did,
     * model and name copied and is updated by id. Otherwise the passed object itself is saved as
     * the new row.
     */
    public static void saveDevice(YkDevice mDevice) {
        int count = LitePal.count(YkDevice.class);
        YkDevice device = null;
        if (count != 0) {
            device = LitePal.where("mac = ?", mDevice.getMac()).findFirst(YkDevice.class);
        }
        if (device != null) {
            device.setDid(mDevice.getDid());
            device.setModel(mDevice.getModel());
            device.setName(mDevice.getName());
            device.update(device.getId());
        } else {
            mDevice.save();
        }
    }

    /**
     * Same upsert as saveDevice but keyed by rid; a match receives bid, brand, beRmodel, did, mac,
     * tid, name, rmodel and type from the argument.
     */
    public static void saveRemoteControl(YkRemoteControl mControl) {
        int count = LitePal.count(YkRemoteControl.class);
        YkRemoteControl device = null;
        if (count != 0) {
            device = LitePal.where("rid = ?", mControl.getRid()).findFirst(YkRemoteControl.class);
        }
        if (device != null) {
            device.setBid(mControl.getBid());
            device.setBrand(mControl.getBrand());
            device.setBeRmodel(mControl.getBeRmodel());
            device.setDid(mControl.getDid());
            device.setMac(mControl.getMac());
            device.setTid(mControl.getTid());
            device.setName(mControl.getName());
            device.setRmodel(mControl.getRmodel());
            device.setType(mControl.getType());

            device.update(device.getId());
        } else {
            mControl.save();
        }
    }

    /**
     * Items are saved in order, so two items with the same mac end as one row holding the later
     * item's did, model and name.
     */
    public static void saveDeviceList(List<YkDevice> list) {
        for (YkDevice device : list) {
            saveDevice(device);
        }
    }

    /**
     * As in saveDeviceList, items sharing a rid collapse into one row that the later item updates.
     */
    public static void saveRemoteControlList(List<YkRemoteControl> list) {
        for (YkRemoteControl device : list) {
            saveRemoteControl(device);
        }
    }

    public static void saveDeviceListString(String json) {
        // The rows are replaced only once the JSON has been read; bad JSON throws first, and null
        // or empty JSON leaves them as they are.
        Type type = new TypeToken<List<YkDevice>>() {
        }.getType();
        ArrayList<YkDevice> mOperators = parseObject(json, type);
        if (mOperators == null) return;
        deleteData(YkDevice.class);
        saveDeviceList(mOperators);
    }

    public static void saveRemoteControlListString(String json) {
        // Same order as saveDeviceListString: the table is cleared once the JSON is read.
        Type type = new TypeToken<List<YkRemoteControl>>() {
        }.getType();
        ArrayList<YkRemoteControl> mOperators = parseObject(json, type);
        if (mOperators == null) return;
        deleteData(YkRemoteControl.class);
        saveRemoteControlList(mOperators);
    }

    public static List getDeviceList() {
        return getList(YkDevice.class);
    }

    public static List getRemoteControlList() {
        return getList(YkRemoteControl.class);
    }

    public static String getDeviceListString() {
        return getListString(YkDevice.class);
    }

    public static String getRemoteControlListString() {
        return getListString(YkRemoteControl.class);
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator, so line breaks are
     * dropped. Any exception is printed, and the method returns the empty string it started with.
     */
    public static String getAssetString(Context context, String fileName) {
        String json = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            StringBuffer Result = new StringBuffer();
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            inputReader.close();
            bufReader.close();
            json = Result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String getListString(Class modelClass) {
        Gson gson = new Gson();
        List stuDataList = LitePal.findAll(modelClass);
        return gson.toJson(stuDataList);
    }

    /**
     * Deletes every row of the class and returns how many were removed.
     */
    private static int deleteData(Class modelClass) {
        return LitePal.deleteAll(modelClass);
    }

    private static <T> List<T> getList(Class<T> modelClass) {
        return LitePal.findAll(modelClass);
    }

    private static GsonBuilder gsonBuilder = new GsonBuilder();

    private static <T> T parseObject(String jsonData, Type fooType) throws JsonSyntaxException {
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonData, fooType);

    }


}
