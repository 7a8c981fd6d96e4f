/*
 * Null-or-empty checks for strings, lists and JSON objects, each true for null, so callers need no
 * separate null test.
 */
package com.dorlavex.yaokansdk.utils;

import java.util.List;

import org.json.JSONObject;

public class Utility {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }
}
