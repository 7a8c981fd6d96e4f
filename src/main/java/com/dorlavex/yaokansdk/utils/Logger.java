/*
 * mLogGrade starts false and nothing in this class changes it, so each call returns without
 * logging. Appending "" turns a null msg into "null".
 */
package com.dorlavex.yaokansdk.utils;

import android.util.Log;

public class Logger {
    private static String TAG = "YaokanSDK";
    private static boolean mLogGrade = false;

    public static void e(String msg) {
        if (mLogGrade) {
            Log.e(TAG, msg + "");
        }
    }

    public static void e(String tag, String msg) {
        if (mLogGrade) {
            Log.e(tag, msg + "");
        }
    }

    public static void d(String tag, String msg) {
        if (mLogGrade) {
            Log.d(tag, msg + "");
        }
    }

}
