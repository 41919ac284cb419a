/*
 * A thin wrapper that logs messages at error level through Android's Log.
 */
package com.evrabex.ysy_android.lib.utils;

import android.util.Log;

public class D {

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
