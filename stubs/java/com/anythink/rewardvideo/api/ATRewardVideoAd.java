// Stand-in for the TopOn (AnyThink) ad SDK: a rewarded video that is ready as soon as it is loaded
// after ATSDK.init, and that "plays" at once when shown.
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    /** Whether the user clicks the ads that are shown. */
    public static boolean userClicks;
    /** Whether shown videos fail to play. */
    public static boolean playFails;
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        Log.i("anythink", "rewarded video placement " + placementId);
    }

    public void setUserData(String userId, String userData) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        if (!ATSDK.initialized) {
            listener.onRewardedVideoAdFailed(new AdError());
            return;
        }
        ready = true;
        listener.onRewardedVideoAdLoaded();
    }

    public void show() {
        ATAdInfo info = new ATAdInfo();
        if (!ready || playFails) {
            listener.onRewardedVideoAdPlayFailed(new AdError(), info);
            return;
        }
        ready = false;
        listener.onRewardedVideoAdPlayStart(info);
        if (userClicks) {
            listener.onRewardedVideoAdPlayClicked(info);
        }
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
