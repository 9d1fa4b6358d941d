/*
 * Connects the app to AppsFlyer, Firebase and FacebookEventUtils through one shared instance. init
 * must run first: it sets up Firebase, starts AppsFlyer with a conversion listener that only logs
 * failures, records the installer package as an install_pkname event, and registers a validator
 * listener. That listener forwards results to whichever playCallback the latest playValidation
 * call stored. event sends one map to both AppsFlyer and Firebase. The public playValidation
 * overloads post the purchase payload to an order-check URL. When that check answers or fails,
 * they pass the purchase to AppsFlyer validation, possibly with revenue zeroed. Firebase and
 * Facebook get the original revenue at once.
 */
package com.galtetec.appsflyersdk.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.friebase.FirebaseEvent;
import com.galtetec.appsflyersdk.referre.GoogleReferrerHelper;
import com.galtetec.appsflyersdk.utils.YDGooglePlayUtils;
import com.galtetec.facebooksdk.FacebookEventUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.config.ResourcesString;
import com.galtetec.interactivesdk.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppsflyerInit {
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient okHttpClient;
    private static AppsflyerInit appsflyerInit;
    /**
     * Stored by every playValidation call and read by the validator listener from init. While it
     * is null, validation results are only logged.
     */
    public PlayCallback playCallback;
    /**
     * Revenue of the latest playValidation call. The HTTP callback reads it only when it fires and
     * may overwrite it with "0", so a second call made before that callback runs changes what the
     * first callback reports.
     */
    private String revenue;
    /**
     * Endpoint that receives the purchase payload in playValidation; setUrl affects only requests
     * built after it is called.
     */
    private String url="https://us-west1-order-check.example/ordercheck";

    /**
     * Points the order check at another address.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public static AppsflyerInit getInstance() {
        if (appsflyerInit == null) {
            appsflyerInit = new AppsflyerInit();
        }
        return appsflyerInit;
    }

    public void init(Application context, String devKey) {
        // Firebase is set up first because the install_pkname event sent below goes through
        // FirebaseEvent, which needs the handle.
        FirebaseEvent.getInstance().firebaseInit(context);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Utils.log("af初始化失败message：：：" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Utils.log("af初始化失败：：：" + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(devKey, conversionListener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start(context.getApplicationContext());

        // Any exception from the referrer helper, the installer lookup or the event call is
        // swallowed, so init still reaches the validator registration below.
        try {
            GoogleReferrerHelper.getInstance().start(context);
            String pkName = YDGooglePlayUtils.getInstallerPackageName(context);
            Log.e("galtetec_admob", pkName);
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("pkname", pkName);
           // Uses GameConfig.getActivity() as the context, not the application passed in.
           getInstance().event(GameConfig.getActivity(),eventValues,"install_pkname");
        } catch (Exception e) {

        }
        // These results arrive after AppsFlyer's validateAndLogInAppPurchase calls made by
        // playValidation, and go to the callback stored by the latest such call.
        AppsFlyerLib.getInstance().registerValidatorListener(context,
                new AppsFlyerInAppPurchaseValidatorListener() {
                    public void onValidateInApp() {
                        Utils.log("验证成功：：：");
                        if (playCallback != null) {
                            playCallback.onValidateInApp();
                        }

                    }

                    public void onValidateInAppFailure(String error) {
                        Utils.log("验证失败：：：" + error);
                        if (playCallback != null) {
                            playCallback.onValidateInAppFailure(error);
                        }
                    }
                });

    }

    /**
     * A null map is replaced by a new one; otherwise the caller's map is changed in place, so it
     * must be mutable. The same map, now holding time_lg, then goes to Firebase, where every value
     * becomes a string.
     */
    public void event(Context context, Map<String, Object> values, final String eventKey) {
        if (values == null) {
            values = new HashMap<>();
        }
        // time_lg holds the current epoch milliseconds as a string, added to every event.
        values.put("time_lg", System.currentTimeMillis() + "");
        AppsFlyerLib.getInstance().logEvent(context, eventKey, values, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Utils.log(eventKey + "提交成功");
            }

            @Override
            public void onError(int specificError, String errorDescription) {
                Utils.log(eventKey + "提交失败：：：" + specificError + "：：：" + errorDescription);
            }
        });
        FirebaseEvent.getInstance().firebaseEvent(eventKey, values);
    }

    /**
     * Only orders whose id contains the lg_order_gpa resource string are checked; any other order
     * goes straight to the callback's failure, which requires playCallback to be non-null. The
     * caller's map is changed: lg_revenue and lg_orderId are added here, and the async callback
     * later adds playCode or error.
     */
    public void playValidation(Context context, String orderId, String playSignin, String playKey, String revenue, Map<String, String> map, PlayCallback playCallback) {
        this.playCallback = playCallback;
        this.revenue = revenue;
        map.put("lg_revenue", revenue);
        // The lg_play_key resource string is handed to validateAndLogInAppPurchase in its
        // public-key position.
        final String code=NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_play_key);
        if (orderId.contains(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_order_gpa))) {
            // The playKey string is posted unchanged as the JSON body.
            RequestBody requestBody = RequestBody.create(playKey, JSON);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // enqueue returns at once and runs the callback on an OkHttp thread, so the Firebase
            // and Facebook purchase events below go out before the check answers.
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Utils.log("onFailure" + e.toString());
                    // On a network failure the error text is added and the stored revenue is sent
                    // unchanged.
                    map.put("error", e.toString());
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, code, playSignin, playKey, AppsflyerInit.this.revenue, "USD", map);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Utils.log(response.toString());
                    if (response.isSuccessful()) {
                        // A response body can be read only once, so the text is kept in str for
                        // both the log and the check.
                        String str = response.body().string();
                        Utils.log(str);
                        // A "1" anywhere in the body counts. For example, a body of {"code":1}
                        // sets playCode to 1 and sends revenue "0" to AppsFlyer, while {"code":0}
                        // keeps the stored revenue.
                        if (str.contains("1")) {
                            map.put("playCode", "1");
                            AppsflyerInit.this.revenue = "0";
                        } else {
                            map.put("playCode", "0");
                        }

                    } else {
                        // A non-2xx answer records the response description and leaves the revenue
                        // as it was.
                        map.put("error", response.toString());
                    }
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, code, playSignin, playKey, AppsflyerInit.this.revenue, "USD", map);
                }
            });
            Utils.log(AppsflyerInit.this.revenue);
            Utils.log("fb:lg_revenue" + revenue);
            // The map shared with the pending callback gains lg_orderId here. The Firebase
            // purchase below carries every entry added so far.
            map.put("lg_orderId", orderId);
            // Double.valueOf throws NumberFormatException for non-numeric revenue, and by then the
            // request is already queued.
            FirebaseEvent.getInstance().purchase(Double.valueOf(revenue), map);
            FacebookEventUtils.getInstance().playValidation(playKey, revenue, "USD");
        } else {
            // Rejected order ids never reach AppsFlyer, Firebase or Facebook.
            playCallback.onValidateInAppFailure("订单未通过验证");
        }
    }
    /**
     * Same flow as the overload above but without the order-id check or lg_orderId, and the caller
     * supplies the code handed to AppsFlyer directly.
     */
    public void playValidation(Context context, String code, String playSignin, String playKey, String revenue,String order, Map<String, String> map, PlayCallback playCallback) {
        this.playCallback = playCallback;
        this.revenue = revenue;
        map.put("lg_revenue", revenue);
        NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_order_gpa);
            RequestBody requestBody = RequestBody.create(playKey, JSON);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Utils.log("onFailure" + e.toString());
                    map.put("error", e.toString());
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, code, playSignin, playKey, AppsflyerInit.this.revenue, "USD", map);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Utils.log(response.toString());
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        Utils.log(str);
                        if (str.contains("1")) {
                            map.put("playCode", "1");
                            AppsflyerInit.this.revenue = "0";
                        } else {
                            map.put("playCode", "0");
                        }
                    } else {
                        map.put("error", response.toString());
                    }
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, code, playSignin, playKey, AppsflyerInit.this.revenue, "USD", map);
                }
            });
            Utils.log(AppsflyerInit.this.revenue);
            Utils.log("fb:lg_revenue" + revenue);
            FirebaseEvent.getInstance().purchase(Double.valueOf(revenue), map);
            FacebookEventUtils.getInstance().playValidation(playKey, revenue, "USD");
    }
    /**
     * When x is true, Facebook is told about the purchase before AppsFlyer validation; Firebase is
     * always told afterwards with price parsed as a double.
     */
    private void playValidation(Context context, String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> extraProps,PlayCallback playCallback,boolean x) {
        this.playCallback = playCallback;
        if (x) {
            FacebookEventUtils.getInstance().playValidation(purchaseData, price, price);
        }
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, publicKey, signature, purchaseData, price, currency, extraProps);
        FirebaseEvent.getInstance().purchase(Double.valueOf(price), extraProps);
    }

    /**
     * AppsFlyer receives the af_ keys with value stored as a Float. Firebase logs contentId as the
     * transaction id and value with the currency fixed to USD by FirebaseEvent.purchase.
     */
    public void purchase(Context context, float value, String contentType, String contentId, String currency) {
        Map<String, Object> mPurchase = new HashMap<>();
        mPurchase.put("af_revenue", value);
        mPurchase.put("af_content_type", contentType);
        mPurchase.put("af_content_id", contentId);
        mPurchase.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, mPurchase);
        FirebaseEvent.getInstance().purchase(contentId, value);
    }


    /**
     * extraProps reach only AppsFlyer. Firebase gets the same contentId and value as the overload
     * above.
     */
    public void purchase(Context context, float value, String contentType, String contentId, String currency, Map<String, String> extraProps) {
        Map<String, Object> mPurchase = new HashMap<>();
        mPurchase.put("af_revenue", value);
        mPurchase.put("af_content_type", contentType);
        mPurchase.put("af_content_id", contentId);
        mPurchase.put("af_currency", currency);
        // Entries from extraProps are added after the af_ keys, so a same-named key in extraProps
        // overrides them.
        mPurchase.putAll(extraProps);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, mPurchase);
        FirebaseEvent.getInstance().purchase(contentId, value);
    }

    public String getAppsFlyerUID() {
        // Reads the id with GameConfig.getActivity() as the context.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(GameConfig.getActivity());
    }

    public void setCustomerUserId(String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }

    public AppsFlyerLib getAppsFlyerLib() {
        return AppsFlyerLib.getInstance();
    }

    /**
     * One client, created on first use, is shared by all order checks.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
