/*
 * Starts the app under Robolectric and checks what reaches each analytics SDK: Firebase events
 * through the recording shadow, AppsFlyer and Facebook through their debug logs. Each test calls
 * start() after GameTest has reset the shared singletons, then drives AppsflyerInit directly.
 * AppsFlyer sends from another thread, so its events are awaited, while Firebase and Facebook
 * events are read at once.
 */
package com.galtetec.appsflyersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;

import org.cocos2dx.javascript.GameTest;
import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTest extends GameTest {
    @Test
    public void startJoinsAnalyticsAndAds() throws Exception {
        start();
        assertSame(activity, GameConfig.getActivity());
        // Exactly one validator registration and one referrer line are expected, so a second
        // registration at startup fails this test.
        assertEquals(1, logs("AppsFlyer", "registerValidatorListener called").size());
        assertEquals(1, logs("galtetec", "referrer").size());
        Bundle pkname = firebase("install_pkname").get(0);
        // Robolectric reports no installer package, and the null name is expected to reach
        // Firebase as the text "null".
        assertEquals("null", pkname.getString("pkname"));
        assertNotNull(pkname.getString("time_lg"));
        assertEquals(1, facebook("install_pkname").size());
        // AppsFlyer sends on a background thread, so this event is polled for instead of read at
        // once.
        awaitLog("AppsFlyer", "sendTrackingWithEvent: install_pkname");
        // Starting the app also initialises Fresco and the TopOn SDK once.
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals(1, logs("anythink", "init").size());
    }

    @Test
    public void eventGoesToAppsFlyerFirebaseAndFacebook() throws Exception {
        start();
        Map<String, Object> values = new HashMap<>();
        values.put("level", 5);
        AppsflyerInit.getInstance().event(activity, values, "level_up");
        // event changes the caller's map in place by adding time_lg, and Firebase gets that same
        // value.
        assertNotNull(values.get("time_lg"));
        Bundle event = firebase("level_up").get(0);
        // Firebase gets the integer 5 as the string "5", and Facebook's event JSON shows the same
        // text.
        assertEquals("5", event.getString("level"));
        assertEquals(values.get("time_lg"), event.getString("time_lg"));
        assertTrue(facebook("level_up").get(0).contains("\"level\":\"5\""));
        awaitLog("AppsFlyer", "sendTrackingWithEvent: level_up");
    }

    @Test
    public void eventRules() {
        start();
        AppsflyerInit.getInstance().event(activity, null, "no_values");
        // Even with a null map, the bundle has two entries: the name the shadow adds and one that
        // event itself adds.
        assertEquals(2, firebase("no_values").get(0).size());
        AppsflyerInit.getInstance().event(activity, null, "fyber_rwd_pingback");
        AppsflyerInit.getInstance().event(activity, null, "fyber_intl_pingback");
        assertEquals(1, firebase("fyber_rwd_pingback").size());
        assertEquals(1, firebase("fyber_intl_pingback").size());
        // The fyber pingback events reach Firebase but not Facebook, while an ordinary event
        // reaches both.
        assertTrue(facebook("fyber_rwd_pingback").isEmpty());
        assertTrue(facebook("fyber_intl_pingback").isEmpty());
        assertEquals(1, facebook("no_values").size());
    }

    @Test
    public void activeMinuteOnlyWhileResumed() {
        start();
        // Looper time moves on in steps: 60 resumed seconds give one act_oneminute event, 120
        // paused seconds add none, and 60 more after resume add the second.
        idleFor(Duration.ofSeconds(60));
        assertEquals(1, firebase("act_oneminute").size());
        controller.pause();
        idleFor(Duration.ofSeconds(120));
        assertEquals(1, firebase("act_oneminute").size());
        controller.resume();
        idleFor(Duration.ofSeconds(60));
        assertEquals(2, firebase("act_oneminute").size());
    }

    @Test
    public void purchaseGoesToAppsFlyerAndFirebase() throws Exception {
        start();
        AppsflyerInit.getInstance().purchase(activity, 2.5f, "gems", "pack_1", "EUR");
        Map<String, String> extra = new HashMap<>();
        extra.put("source", "shop");
        AppsflyerInit.getInstance().purchase(activity, 4f, "gems", "pack_2", "EUR", extra);
        List<Bundle> purchases = firebase("purchase");
        assertEquals("pack_1", purchases.get(0).getString("transaction_id"));
        // EUR is passed, yet Firebase is expected to get USD; the float 2.5f arrives as the double
        // 2.5, and the fourth argument becomes transaction_id.
        assertEquals("USD", purchases.get(0).getString("currency"));
        assertEquals(2.5, purchases.get(0).getDouble("value"), 0);
        // The overload with an extra map sends a second Firebase purchase, stored after the first
        // in call order.
        assertEquals("pack_2", purchases.get(1).getString("transaction_id"));
        awaitLog("AppsFlyer", "sendTrackingWithEvent: af_purchase");
    }

    @Test
    public void appsFlyerIdentity() {
        start();
        AppsflyerInit.getInstance().setCustomerUserId("player_7");
        assertEquals("player_7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        // getAppsFlyerLib must return the library's own singleton, and the UID must be non-empty
        // and equal what AppsFlyerLib reports for the activity.
        assertSame(AppsFlyerLib.getInstance(), AppsflyerInit.getInstance().getAppsFlyerLib());
        String uid = AppsflyerInit.getInstance().getAppsFlyerUID();
        assertFalse(uid.isEmpty());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), uid);
    }
}
