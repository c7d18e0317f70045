// Stand-in for the maker's utility library (com.fineboost.utils.DLog): logging to android.util.Log.
// Debug output is on when the tag is loggable at DEBUG (adb shell setprop log.tag.FineBoost DEBUG).
package com.fineboost.utils;

import android.util.Log;

public class DLog {

    private static final String TAG = "FineBoost";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, String extra1, String extra2) {
        if (isDebug()) {
            Log.d(TAG, join(tag, msg, extra1, extra2));
        }
    }

    /** Tag, action, platform, type, ad id and message; null parts are left out. */
    public static void d(String tag, String action, String platform, String type, String adId, String msg) {
        if (isDebug()) {
            Log.d(TAG, join(tag, action, platform, type, adId, msg));
        }
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
