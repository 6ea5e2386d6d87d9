/*
 * Static pass-throughs to android.util.Log at debug, info, warn and error level. Every short form
 * calls one of the long forms, so changing where or how the SDK logs means changing only info,
 * error, warn and log. Warn has no untagged form.
 */
package com.welvaren.push;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. The forms without a tag log under "PushSDK"; the short
 * names d, e and i are those of log, error and info.
 */
public class Logger {
    private static final String TAG = "PushSDK";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void i(String msg) {
        info(msg);
    }
}
