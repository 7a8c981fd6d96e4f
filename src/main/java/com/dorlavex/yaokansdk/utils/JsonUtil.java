/*
 * Gson and org.json helpers. The two Gson methods that take a Type share one static builder
 * limited to @Expose fields, while toJson uses a plain Gson and writes every non-transient field.
 * The key getters return a fallback instead of throwing.
 */
package com.dorlavex.yaokansdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static GsonBuilder gsonb = new GsonBuilder();

    public static <T> T parseObjecta(String jsonData, Type fooType) throws JsonSyntaxException {
        gsonb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonb.create();
        return gson.fromJson(jsonData, fooType);

    }

    public static String parseToObjecta(Object jsonData, Type fooType) throws JsonSyntaxException {
        gsonb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonb.create();
        return gson.toJson(jsonData, fooType);

    }

    public static String toJson(Object object) throws JSONException {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * The -1 fallback covers empty arguments, a missing key and a value getInt cannot convert, so
     * it cannot be told apart from a stored -1.
     */
    public static int getKeyIntValue(JSONObject jsonObj, String key) {
        if (Utility.isEmpty(jsonObj) || Utility.isEmpty(key)) {
            return -1;
        } else {
            try {
                return jsonObj.getInt(key);
            } catch (JSONException e) {
            }
        }
        return -1;
    }

    public static String getKeyStringValue(JSONObject jsonObj, String key) {
        if (Utility.isEmpty(jsonObj) || Utility.isEmpty(key)) {
            return "";
        } else {
            try {
                return jsonObj.getString(key);
            } catch (JSONException e) {
            }
        }
        return "";
    }

}
