package com.galtetec.interactivesdk.config;

import android.app.Activity;

/**
 * The game's activity, set by AppActivity when it starts.
 */
public class GameConfig {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        GameConfig.activity = activity;
    }
}
