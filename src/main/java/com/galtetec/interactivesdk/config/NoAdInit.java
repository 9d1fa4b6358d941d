/*
 * Looks up the app's string resources by name through GameConfig's activity, using a single lazily
 * created instance.
 */
package com.galtetec.interactivesdk.config;

import android.app.Activity;

public class NoAdInit {
    private static NoAdInit noAdInit;

    public static NoAdInit getInstance() {
        if (noAdInit == null) {
            noAdInit = new NoAdInit();
        }
        return noAdInit;
    }

    /**
     * The app's string resource of that name, read through GameConfig's activity.
     */
    public String getResourcesStr(String name) {
        Activity activity = GameConfig.getActivity();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException; GameConfig's activity must be set first.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
