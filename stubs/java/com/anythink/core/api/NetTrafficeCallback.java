// Stand-in for the TopOn (AnyThink) ad SDK: the answer to ATSDK.checkIsEuTraffic.
package com.anythink.core.api;

public interface NetTrafficeCallback {
    void onResultCallback(boolean isEuTraffic);

    void onErrorCallback(String error);
}
