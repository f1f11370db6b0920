/*
 * Writes info-level messages to the platform log under one fixed tag.
 */
package com.lormevio.common.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "funds";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
