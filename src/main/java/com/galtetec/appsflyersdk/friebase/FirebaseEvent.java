/*
 * Wraps one FirebaseAnalytics handle, set by firebaseInit, and turns caller maps into Bundles for
 * logging. firebaseEvent sends a generic event to Firebase and, except for two named pingback
 * events, also passes the same Bundle to FacebookEventUtils. The two purchase overloads log
 * Firebase's standard purchase event with the currency fixed to USD. firebaseInit must run before
 * any logging method, since each one dereferences the handle it sets.
 */
package com.galtetec.appsflyersdk.friebase;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtetec.facebooksdk.FacebookEventUtils;

import java.util.Iterator;
import java.util.Map;

public class FirebaseEvent {
    private static FirebaseEvent eventUtils;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseEvent getInstance() {
        if (eventUtils == null) {
            eventUtils = new FirebaseEvent();
        }

        return eventUtils;
    }

    /**
     * Every value is turned into text by mapToBundle, so numbers arrive in Firebase as strings.
     * The Bundle handed to FacebookEventUtils is the same object that was just logged.
     */
    public void firebaseEvent(String event, Map<String, Object> value) {
        Bundle bundle = mapToBundle(value);
        mFirebaseAnalytics.logEvent(event, bundle);
        if (!event.equals("fyber_rwd_pingback") && !event.equals("fyber_intl_pingback")) { //过滤一些平返
            FacebookEventUtils.getInstance().event(event, bundle);
        }
    }

    /**
     * extraProps are copied in first, so the currency and value keys written after them replace
     * any same-named entries from the caller.
     */
    public void purchase(double value, Map<String, String> extraProps) {
        Bundle bundle = stringMapToBundle(extraProps);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    /**
     * transactionId and value are the only caller data here; no extra properties are attached.
     */
    public void purchase(String transactionId, double value) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }

    public void firebaseInit(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }


    private Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            // Concatenating with an empty string stores every value in its string form, and a null
            // value becomes the text "null" instead of failing.
            bundle.putString(entry.getKey(), entry.getValue() + "");
        }
        return bundle;
    }

    private Bundle stringMapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            bundle.putString(entry.getKey(), entry.getValue() + "");
            Log.e("firbase", entry.getKey() + "::" + entry.getValue());
        }
        return bundle;
    }
}
