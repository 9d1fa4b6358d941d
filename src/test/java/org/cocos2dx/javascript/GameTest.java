package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.galtetec.appsflyersdk.init.UtilsApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each test from a fresh state of the app's singletons and the stand-ins, and reads what
 * reached the SDKs: Firebase through ShadowFirebaseAnalytics, the others through their debug logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetState() throws Exception {
        Field items = TopOnManager.class.getDeclaredField("topOnItems");
        items.setAccessible(true);
        ((List<?>) items.get(null)).clear();
        UtilsApp.utilsApp = null;
        ATSDK.initialized = false;
        ATSDK.euTraffic = false;
        ATSDK.dataLevel = 2;
        ATSDK.consentAnswer = 0;
        ATRewardVideoAd.userClicks = false;
        ATRewardVideoAd.playFails = false;
        ShadowFirebaseAnalytics.events.clear();
    }

    protected AppActivity start() {
        controller = AppLauncher.start();
        activity = controller.get();
        return activity;
    }

    /** The Firebase events of that name, oldest first. */
    protected static List<Bundle> firebase(String event) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle bundle : ShadowFirebaseAnalytics.events) {
            if (event.equals(bundle.getString("event"))) {
                found.add(bundle);
            }
        }
        return found;
    }

    /** The messages logged under tags that start with tag and that contain text. */
    protected static List<String> logs(String tag, String text) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogs())) {
            if (item.tag.startsWith(tag) && item.msg != null && item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Waits, running the main looper, until such a message is logged by another thread. */
    protected static String awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<String> found = logs(tag, text);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("not logged: " + tag + " " + text);
        return null;
    }

    /** The Facebook app events created with that name. */
    protected static List<String> facebook(String event) {
        return logs("FacebookSDK.AppEvents", "\"_eventName\":\"" + event + "\"");
    }

    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
