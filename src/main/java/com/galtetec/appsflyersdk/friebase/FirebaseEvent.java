package com.galtetec.appsflyersdk.friebase;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtetec.facebooksdk.FacebookEventUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Lazily created singleton. firebaseInit must run before any event or purchase call, because
 * mFirebaseAnalytics stays null until then.
 */
public class FirebaseEvent {
    private static FirebaseEvent eventUtils;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseEvent getInstance() {
        if (eventUtils == null) {
            eventUtils = new FirebaseEvent();
        }

        return eventUtils;
    }

    public void firebaseEvent(String event, Map<String, Object> value) {
        Bundle bundle = mapisBundle(value);
        mFirebaseAnalytics.logEvent(event, bundle);
        // Every event except these two pingback names is also forwarded to Facebook with the same
        // string-only bundle.
        if (!event.equals("fyber_rwd_pingback") && !event.equals("fyber_intl_pingback")) { //过滤一些平返
            FacebookEventUtils.getInstance().event(event, bundle);
        }
    }

    public void purchase(double value, Map<String, String> value2) {
        Bundle bundle1 = mapstringisBundle(value2);
        // Currency is always USD, whatever currency the purchase was made in.
        bundle1.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle1.putDouble(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle1);
    }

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


    /**
     * Every value is stored as a string by concatenation, so numbers arrive as text and a null
     * value arrives as "null". A null map throws.
     */
    private Bundle mapisBundle(Map<String, Object> x) {
        Bundle bundle1 = new Bundle();
        Iterator iter = x.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            bundle1.putString((String) entry.getKey(), entry.getValue() + "");
        }
        return bundle1;
    }

    private Bundle mapstringisBundle(Map<String, String> x) {
        Bundle bundle1 = new Bundle();
        Iterator iter = x.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            bundle1.putString((String) entry.getKey(), entry.getValue() + "");
            Log.e("firbase", entry.getKey() + "::" + entry.getValue());
        }
        return bundle1;
    }
}
