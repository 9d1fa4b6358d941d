/*
 * Wraps one Facebook AppEventsLogger for the app, initialising the Facebook SDK when the single
 * instance is first built from GameConfig's activity. event forwards a named event with its
 * parameters. playValidation logs a purchase with the raw purchase data attached under
 * purchase_data.
 */
package com.galtetec.facebooksdk;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.galtetec.interactivesdk.config.GameConfig;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Singleton over the Facebook SDK's AppEventsLogger, created for GameConfig's activity on first use.
 */
public class FacebookEventUtils {
    private static FacebookEventUtils facebookEventUtils;
    private final AppEventsLogger logger;

    private FacebookEventUtils(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        logger = AppEventsLogger.newLogger(activity);
    }

    /**
     * GameConfig's activity must already be set, as AppActivity does in onCreate; later calls
     * reuse the logger bound to that first activity.
     */
    public static FacebookEventUtils getInstance() {
        if (facebookEventUtils == null) {
            facebookEventUtils = new FacebookEventUtils(GameConfig.getActivity());
        }
        return facebookEventUtils;
    }

    public void event(String event, Bundle bundle) {
        logger.logEvent(event, bundle);
    }

    /**
     * price must parse as a decimal such as "1.99", or BigDecimal throws NumberFormatException.
     * currency must be an ISO 4217 code such as "USD", or Currency.getInstance throws
     * IllegalArgumentException.
     */
    public void playValidation(String purchaseData, String price, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("purchase_data", purchaseData);
        logger.logPurchase(new BigDecimal(price), Currency.getInstance(currency), bundle);
    }
}
