package com.vallebex.mob.common.utils;

import android.util.Log;

/**
 * Static wrapper around android.util.Log. Callers may pass null messages, which Log rejects, so
 * every message goes through String.valueOf and a null prints as "null".
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
