package com.galtetec.interactivesdk.config;

/**
 * Names of the app's string resources, read through NoAdInit.getResourcesStr.
 */
public class ResourcesString {
    public static final String lg_play_key = "lg_play_key";
    public static final String lg_order_gpa = "lg_order_gpa";
}
