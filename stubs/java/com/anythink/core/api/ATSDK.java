// Stand-in for the TopOn (AnyThink) ad SDK: no network and no consent page; its state is held in
// memory and set plainly. Data level 2 means that the user has not answered yet.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static boolean initialized;
    public static boolean euTraffic;
    /** What the user picks on the consent page. */
    public static int consentAnswer = 0;
    public static int dataLevel = 2;

    public static void init(Context context, String appId, String appKey) {
        initialized = true;
        Log.i("anythink", "init " + appId);
    }

    public static void checkIsEuTraffic(Context context, NetTrafficeCallback callback) {
        callback.onResultCallback(euTraffic);
    }

    public static boolean isEUTraffic(Context context) {
        return euTraffic;
    }

    public static int getGDPRDataLevel(Context context) {
        return dataLevel;
    }

    public static void setGDPRUploadDataLevel(Context context, int level) {
        dataLevel = level;
    }

    public static void showGdprAuth(Context context) {
        Log.i("anythink", "consent page shown");
    }

    public static void showGdprAuth(Context context, ATGDPRAuthCallback callback) {
        showGdprAuth(context);
        callback.onAuthResult(consentAnswer);
    }
}
