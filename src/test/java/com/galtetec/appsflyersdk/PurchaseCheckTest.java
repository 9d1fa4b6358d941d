/*
 * Drives AppsflyerInit.playValidation against a MockWebServer that answers the order check, whose
 * URL each test sets through setUrl. The order is posted as its raw purchase JSON, and the answer
 * or error goes into the caller's extra map. AppsFlyer's in-app validation then runs with revenue
 * 0 when the answer is "1", and with the given revenue otherwise. Firebase and Facebook still get
 * the real revenue.
 */
package com.galtetec.appsflyersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;

import org.cocos2dx.javascript.GameTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class PurchaseCheckTest extends GameTest {
    /**
     * Its exact text must be what the server receives and what AppsFlyer's validation log
     * contains.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1111-2222\",\"productId\":\"gems\"}";
    private final MockWebServer orderCheck = new MockWebServer();
    private final List<String> failures = new ArrayList<>();
    /**
     * Only failures are recorded; a successful validation changes nothing the tests read.
     */
    private final PlayCallback callback = new PlayCallback() {
        @Override
        public void onValidateInApp() {
        }

        @Override
        public void onValidateInAppFailure(String error) {
            failures.add(error);
        }
    };

    @Before
    public void startApp() throws Exception {
        start();
        orderCheck.start();
        // Each test points the order check at its own server instance and port.
        AppsflyerInit.getInstance().setUrl(orderCheck.url("/ordercheck").toString());
    }

    @After
    public void stopServer() throws Exception {
        orderCheck.shutdown();
    }

    /** Checks an order with the app's key and waits until AppsFlyer has been asked to validate it. */
    private Map<String, String> check(String orderId, String revenue) throws Exception {
        Map<String, String> extra = new HashMap<>();
        // Clearing first makes awaitLog and the later counts match only this check, since one test
        // may run several.
        ShadowLog.clear();
        AppsflyerInit.getInstance().playValidation(activity, orderId, "signature", PURCHASE, revenue, extra, callback);
        // Validation is awaited because the check finishes off the calling thread; once it is
        // logged, extra holds the check's result.
        awaitLog("AppsFlyer", "Validate in app called with parameters: " + PURCHASE);
        return extra;
    }

    @Test
    public void flaggedPlayOrderIsCheckedAndValidatedWithRevenueZero() throws Exception {
        orderCheck.enqueue(new MockResponse().setBody("1"));
        Map<String, String> extra = check("GPA.1111-2222", "1.99");
        assertEquals(PURCHASE, orderCheck.takeRequest().getBody().readUtf8());
        assertEquals("1", extra.get("playCode"));
        assertEquals("GPA.1111-2222", extra.get("lg_orderId"));
        // Answer "1" is expected to send revenue 0 in USD and to store playCode and lg_orderId in
        // extra.
        assertEquals(1, logs("AppsFlyer", PURCHASE + " 0 USD").size());
        // The app's own key is expected as the public key in the validation request.
        awaitLog("AppsFlyer", "\"public-key\":\"YOUR_GOOGLE_PLAY_PUBLIC_KEY\"");
        Bundle purchase = firebase("purchase").get(0);
        assertEquals(1.99, purchase.getDouble("value"), 0);
        assertEquals("GPA.1111-2222", purchase.getString("lg_orderId"));
        // Firebase and Facebook still get 1.99, so only AppsFlyer's revenue is set to zero.
        assertTrue(facebook("fb_mobile_purchase").get(0).contains("\"_valueToSum\":1.99"));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void otherAnswersKeepTheRevenue() throws Exception {
        orderCheck.enqueue(new MockResponse().setBody("0"));
        Map<String, String> unflagged = check("GPA.1111-2222", "1.99");
        // Answer "0" stores playCode and no error, and the revenue 1.99 passes through unchanged.
        assertEquals("0", unflagged.get("playCode"));
        assertFalse(unflagged.containsKey("error"));
        assertEquals(1, logs("AppsFlyer", PURCHASE + " 1.99 USD").size());

        orderCheck.enqueue(new MockResponse().setResponseCode(500));
        Map<String, String> serverError = check("GPA.1111-2222", "2.99");
        // An HTTP 500 stores no playCode but an error text with code=500, and validation still
        // runs with 2.99.
        assertFalse(serverError.containsKey("playCode"));
        assertTrue(serverError.get("error").contains("code=500"));
        assertEquals(1, logs("AppsFlyer", PURCHASE + " 2.99 USD").size());

        orderCheck.shutdown();
        Map<String, String> unreachable = check("GPA.1111-2222", "3.99");
        // With the server shut down, the connection fails and the error names ConnectException,
        // yet validation runs with 3.99.
        assertTrue(unreachable.get("error").contains("ConnectException"));
        assertEquals(1, logs("AppsFlyer", PURCHASE + " 3.99 USD").size());
    }

    @Test
    public void orderWithoutPlayPrefixFailsAtOnce() {
        Map<String, String> extra = new HashMap<>();
        AppsflyerInit.getInstance().playValidation(activity, "1234-5678", "signature", PURCHASE, "1.99", extra, callback);
        // The failure comes synchronously: right after the call there is one failure, no request
        // reached the server, and no Firebase purchase was logged.
        assertEquals(1, failures.size());
        assertEquals(0, orderCheck.getRequestCount());
        assertTrue(firebase("purchase").isEmpty());
    }

    @Test
    public void checkWithCallersKeyPostsEveryOrder() throws Exception {
        orderCheck.enqueue(new MockResponse().setBody("1"));
        Map<String, String> extra = new HashMap<>();
        // This overload takes the key first and the order id second; here an id of the form
        // 1234-5678 is still posted.
        AppsflyerInit.getInstance().playValidation(activity, "CALLER_KEY", "signature", PURCHASE, "1.99", "1234-5678", extra, callback);
        awaitLog("AppsFlyer", "Validate in app called with parameters: " + PURCHASE + " 0 USD");
        assertEquals(PURCHASE, orderCheck.takeRequest().getBody().readUtf8());
        assertEquals("1", extra.get("playCode"));
        // The answer "1" still sets revenue 0, but this path adds no lg_orderId.
        assertFalse(extra.containsKey("lg_orderId"));
        // The caller's key, not the app's, reaches AppsFlyer's validation request.
        awaitLog("AppsFlyer", "\"public-key\":\"CALLER_KEY\"");
        assertEquals(1.99, firebase("purchase").get(0).getDouble("value"), 0);
    }
}
