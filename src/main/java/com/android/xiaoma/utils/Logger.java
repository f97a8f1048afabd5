/*
 * Thin wrapper over android.util.Log. The one-argument methods log under the fixed tag "xiaoma",
 * while i(tag, msg) uses the caller's tag.
 */
package com.android.xiaoma.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "xiaoma";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
