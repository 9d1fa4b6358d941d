/*
 * Checks TopOnManager's rewarded-video flow through the JavaScript calls sent to the game, read
 * from the log under the Cocos2dxJavascriptJavaBridge tag. Static flags on ATSDK and
 * ATRewardVideoAd, reset by GameTest, choose whether TopOn is initialised, whether the user
 * clicks, whether playback fails and what EU consent is given.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoTest extends GameTest {
    /**
     * Every event is expected to carry this placement.
     */
    private static final String ALL = TopOnManager.mPlacementId_rewardvideo_all;

    /** The JS calls that reached the game, in order. */
    private static List<String> messages() {
        List<String> js = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            js.add(item.msg);
        }
        return js;
    }

    /**
     * Ad calls carry empty data, so message("reward_didopen", "p") gives reward_didopen("p","");,
     * matching AppActivity's format.
     */
    private static String message(String func, String placeId) {
        return func + "(\"" + placeId + "\",\"\");";
    }

    @Test
    public void rewardedVideoLoadsShowsAndReloads() {
        start();
        TopOnManager topOn = TopOnManager.instance();
        assertFalse(topOn.isRewardReady());
        topOn.loadAd();
        assertTrue(topOn.isRewardReady());
        // Nothing is ready before loadAd, and after one load GetRestAd is expected to be 1.
        assertEquals(1, topOn.GetRestAd());
        ATRewardVideoAd.userClicks = true;
        topOn.showAd();
        // One show sends open, click, given and close; the manager then loads again, so the sixth
        // call reports a new load and the ad is ready once more.
        assertEquals(List.of(message("reward_didloadsuccess", ALL), message("reward_didopen", ALL),
                message("reward_didclick", ALL), message("reward_didgiven", ALL),
                message("reward_didclose", ALL), message("reward_didloadsuccess", ALL)), messages());
        assertTrue(topOn.isRewardReady());

        ATRewardVideoAd.playFails = true;
        topOn.showAd();
        // A failed playback sends reward_didabandon as the seventh call.
        assertEquals(message("reward_didabandon", ALL), messages().get(6));
    }

    @Test
    public void loadBeforeTopOnInitFails() {
        start();
        // Clearing the flag after start makes the next load fail, which sends reward_didloadfail
        // and leaves nothing ready.
        ATSDK.initialized = false;
        TopOnManager.instance().loadAd();
        assertEquals(List.of(message("reward_didloadfail", ALL)), messages());
        assertFalse(TopOnManager.instance().isRewardReady());
    }

    @Test
    public void showRules() {
        start();
        TopOnManager topOn = TopOnManager.instance();
        topOn.showAd();
        // Showing before any load sends nothing to the game.
        assertTrue(messages().isEmpty());

        topOn.AddTopOnItem(TopOnManager.mPlacementId_rewardvideo_admob);
        topOn.loadAd();
        // With mPlacementId_rewardvideo_admob added, one load gives a count of 2.
        assertEquals(2, topOn.GetRestAd());
        // Clearing here drops the load messages, so the show's first call sits at index 0.
        ShadowLog.clear();
        topOn.showAd();
        assertEquals(message("reward_didopen", ALL), messages().get(0));
        for (String js : messages()) {
            // The show is reported under ALL, and no call names the added placement.
            assertFalse(js.contains(TopOnManager.mPlacementId_rewardvideo_admob));
        }
    }

    @Test
    public void euConsentIsAskedAndStored() {
        ATSDK.euTraffic = true;
        ATSDK.consentAnswer = 1;
        start();
        // EU traffic at data level 2, meaning no answer yet, makes start ask for consent; answer 1
        // is stored as the level.
        assertEquals(1, ATSDK.dataLevel);
        assertEquals(2, logs("anythink", "consent").size());
    }

    @Test
    public void euConsentIsNotAskedOnceAnsweredOrOutsideTheEu() {
        ATSDK.euTraffic = true;
        ATSDK.dataLevel = 0;
        ATSDK.consentAnswer = 1;
        // An earlier answer of 0 is kept; then, outside the EU, level 2 stays.
        start();
        assertEquals(0, ATSDK.dataLevel);
        ATSDK.euTraffic = false;
        ATSDK.dataLevel = 2;
        start();
        assertEquals(2, ATSDK.dataLevel);
        // start runs twice in this test, and neither run logs anything about consent.
        assertTrue(logs("anythink", "consent").isEmpty());
    }
}
