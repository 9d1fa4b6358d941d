package com.galtetec.appsflyersdk.utils;

import android.content.Context;

public class YDGooglePlayUtils {
    /**
     * The package of the store that installed this app, or null when it was not installed by one.
     */
    public static String getInstallerPackageName(Context context) {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }
}
