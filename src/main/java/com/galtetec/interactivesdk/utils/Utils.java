/*
 * Writes each message at error level under the galtetec tag, where the tests search for it.
 */
package com.galtetec.interactivesdk.utils;

import android.util.Log;

public class Utils {
    public static void log(String msg) {
        Log.e("galtetec", msg);
    }
}
