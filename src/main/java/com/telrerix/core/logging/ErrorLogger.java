/*
 * Writes exceptions to Android's error log under one fixed tag, while the two-string log writes to
 * the debug log under the caller's tag.
 */
package com.telrerix.core.logging;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "telrerix";

    public static void logException(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void log(Throwable e) {
        logException(e);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
