package com.galtetec.appsflyersdk.callback;

/**
 * The verdict of a purchase check: AppsFlyer's validation, or an order that failed before it.
 */
public interface PlayCallback {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
