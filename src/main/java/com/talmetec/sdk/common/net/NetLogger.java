/*
 * Sends info-level messages to the Android log, using the first argument as the tag.
 */
package com.talmetec.sdk.common.net;

import android.util.Log;

public class NetLogger {

    public static void i(String methodname, String msg) {
        Log.i(methodname, msg);
    }

}
