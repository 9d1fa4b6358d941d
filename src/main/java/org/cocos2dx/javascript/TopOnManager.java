/*
 * Wraps a rewarded-video ad SDK (ATSDK) behind a singleton that the game's AppActivity drives.
 * init must run first. It stores the activity in a static field, starts Stetho and Fresco, handles
 * EU consent, initialises the SDK and registers one item for the aggregated placement. Each
 * TopOnItem owns one rewarded-video ad object and reports ad events to the activity through
 * invokeSendMessage, passing an event name and its placement id. loadAd, showAd, isRewardReady and
 * GetRestAd walk the shared static item list, while the actual SDK load and show calls are posted
 * to the UI thread.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATGDPRAuthCallback;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.NetTrafficeCallback;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;

import java.util.ArrayList;

public class TopOnManager {

    private static TopOnManager _instance;

    /**
     * Lazily creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public static TopOnManager instance(){
        if(_instance == null){
            _instance = new TopOnManager();
        }
        return _instance;
    }

    //您在平台申请的App ID和App Key信息
    public static final String appid = "YOUR_TOPON_APP_ID";
    public static final String appKey = "YOUR_TOPON_APP_KEY";


    //激励视频广告位id
    //聚合通道
    public static final String mPlacementId_rewardvideo_all      = "b5e8d2f5e0b4f3";

    //单个通道
    public static final String  mPlacementId_rewardvideo_admob   = "b5b449f025ec7c";
    public static final String  mPlacementId_rewardvideo_facebook= "b5b449eefcab50";
    public static final String  mPlacementId_rewardvideo_applovin= "b5b449f20155a7";
    public static final String  mPlacementId_rewardvideo_inmobi  = "b5b449f0c6b84a";
    public static final String  mPlacementId_rewardvideo_vungle  = "b5b449f97e0b5f";
    public static final String  mPlacementId_rewardvideo_flurry  = "b5b449f15d04ca";
    public static final String  mPlacementId_rewardvideo_myoffer = "b5db6c3764aea3";
    public static final String  mPlacementId_rewardvideo_startapp= "b5cff0d063ac32";
    public static final String  mPlacementId_rewardvideo_ogury   = "b5dde267f73eb4";
    public static final String  mPlacementId_rewardvideo_mopub   = "b5b449f4927359";
    public static final String  mPlacementId_rewardvideo_nend    = "b5cb95efa0c793";
    public static final String  mPlacementId_rewardvideo_superawesome = "b5cff0d2157805";
    public static final String  mPlacementId_rewardvideo_adcolony= "b5b449faa95391";
    public static final String  mPlacementId_rewardvideo_maio    = "b5cb961e495a18";
    public static final String  mPlacementId_rewardvideo_mintegral= "b5b449f2f58cd7";
    public static final String  mPlacementId_rewardvideo_TAPJOY   = "b5b449f66ceaf5";
    public static final String  mPlacementId_rewardvideo_appnext  = "b5bc7f38df0a73";
    public static final String  mPlacementId_rewardvideo_IRONSOURCE= "b5b449f75948c5";
    public static final String  mPlacementId_rewardvideo_UNITYAD   = "b5b449f809139c";
    public static final String  mPlacementId_rewardvideo_CHARTBOOST= "b5b449f548e010";

    /**
     * Static, so it is shared across the whole process. Items are appended by AddTopOnItem and
     * never removed anywhere in this class.
     */
    private static ArrayList<TopOnItem> topOnItems = new ArrayList<TopOnItem>();

    /**
     * Set by init and read by TopOnItem's constructor and listener, so an item built before init
     * would hand a null activity to the ad constructor.
     */
    public static AppActivity appActivity;

    public void init(final AppActivity activity){
        appActivity = activity;

        Stetho.initializeWithDefaults(activity.getApplicationContext());
        Fresco.initialize(activity.getApplicationContext());

        /**
         * 欧盟数据授权，在初始化调用
         */
        ATSDK.checkIsEuTraffic(activity, new NetTrafficeCallback() {
            @Override
            public void onResultCallback(boolean isEuTraffic) {
                // Runs asynchronously. The consent page is shown only when the SDK reports EU
                // traffic and the data level equals 2, and a failed check is just logged.
                if(isEuTraffic && ATSDK.getGDPRDataLevel(activity) == 2){
                    ATSDK.showGdprAuth(activity);
                }
            }

            @Override
            public void onErrorCallback(String s) {
                Log.i("app", "onErrorCallback:" + s);
            }
        });

        /**
         * 初始化
         */
        ATSDK.init(activity.getApplicationContext(), appid, appKey);

        // A second, synchronous check made after init. When it passes, the level the user picks on
        // the consent page is saved back with setGDPRUploadDataLevel.
        if(ATSDK.isEUTraffic(activity.getApplicationContext())
                && ATSDK.getGDPRDataLevel(activity.getApplicationContext()) == 2){
            ATSDK.showGdprAuth(activity, new ATGDPRAuthCallback() {
                @Override
                public void onAuthResult(int level) {
                    ATSDK.setGDPRUploadDataLevel(activity.getApplicationContext(), level);
                }
                @Override
                public void onPageLoadFail() {

                }
            });
        }


        // Only the aggregated placement is registered, so after one init the list holds one item.
        // Calling init again appends a duplicate item for the same placement.
        AddTopOnItem(mPlacementId_rewardvideo_all);
    }

    /**
     * Asks every item to load. Items that already have an ad ready return early inside load, so
     * repeated calls don't refetch filled ads.
     */
    public void loadAd(){
        for(int i=0; i<topOnItems.size(); i++) {
            TopOnItem ad = topOnItems.get(i);
            if(ad != null){
                ad.load();
            }
        }
    }

    /**
     * Shows only the first item whose ad is ready and then stops. If none is ready, nothing is
     * shown and no event is sent to the activity.
     */
    public void showAd(){
        for(int i=0; i<topOnItems.size(); i++){
            TopOnItem ad = topOnItems.get(i);
            if(ad.hasRewardedVideo()){
                ad.showReward();
                break;
            }
        }
    }

    /**
     * True as soon as any item has an ad ready. An empty list (before init) gives false.
     */
    public boolean isRewardReady(){
        for(int i=0; i<topOnItems.size(); i++){
            if(topOnItems.get(i).hasRewardedVideo()){
                return true;
            }
        }
        return false;
    }

    public void AddTopOnItem(String placeId){
        TopOnItem ad = new TopOnItem(placeId);
        ad.timestamp = 0;
        topOnItems.add(ad);
    }

    /**
     * Counts the items whose ad is ready. With the single placement added by init, the result is 0
     * or 1.
     */
    public int GetRestAd(){
        int restAd = 0;
        for(int i=0; i<topOnItems.size(); i++){
            if(topOnItems.get(i).hasRewardedVideo()){
                restAd++;
            }
        }
        return restAd;
    }



    /**
     * Event names passed as the first argument of invokeSendMessage, each paired with the
     * placement id and an empty string.
     */
    static String Function_Reward_WillOpen = "reward_willopen";  //准备展示方法
    static String Function_Reward_DidOpen = "reward_didopen"; //展示方式
    static String Function_Reward_DidClick = "reward_didclick"; //点击方法
    static String Function_Reward_DidClose = "reward_didclose"; //关闭方法
    static String Function_Reward_DidGiven = "reward_didgiven"; //完成方法
    static String Function_Reward_DidAbandon = "reward_didabandon"; //放弃方法
    static String Function_Reward_DidLoadFail = "reward_didloadfail";//加载失败
    static String Function_Reward_DidLoadSuccess = "reward_didloadsuccess";//加载成功方法

    /**
     * Holds one placement's ad object and its listener. It relies on the static appActivity for
     * construction, callbacks and UI-thread posting.
     */
    static class TopOnItem{

        private ATRewardVideoAd atRewardVideoAd;
        private ATRewardVideoListener atRewardVideoListener;

        private String _cpPlaceId = "";
        /**
         * Milliseconds of the last successful load request, or 0 when none has been made yet.
         */
        private long timestamp = 0L;
        private boolean isCallback = false;

        public TopOnItem(String placeId){
            _cpPlaceId = placeId;
            // The ad is bound to the activity stored by init, so init must have run before any
            // item is created.
            atRewardVideoAd = new ATRewardVideoAd(appActivity, _cpPlaceId);
            String userid = "test_userid_001";
            /**
             * userdata 用于SSV回调
             */
            String userData = "";
            // Attaches a fixed user id and empty user data to the ad before any load.
            atRewardVideoAd.setUserData(userid,userData);

            /**
             * 设置广告事件监听
             */
            atRewardVideoListener = new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    appActivity.invokeSendMessage(Function_Reward_DidLoadSuccess, _cpPlaceId, "");
                }
                @Override
                public void onRewardedVideoAdFailed(AdError errorInfo) {
                    appActivity.invokeSendMessage(Function_Reward_DidLoadFail, _cpPlaceId, "");
                }
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    //视频开始播放
                    appActivity.invokeSendMessage(Function_Reward_DidOpen, _cpPlaceId, "");
                }
                // Play end sends no event. Completion reaches the game through onReward
                // (reward_didgiven) and onRewardedVideoAdClosed (reward_didclose) instead.
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    //视频播放完成
                }
                @Override
                public void onRewardedVideoAdPlayFailed(AdError errorInfo, ATAdInfo entity) {
                    appActivity.invokeSendMessage(Function_Reward_DidAbandon, _cpPlaceId, "");
                }
                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    appActivity.invokeSendMessage(Function_Reward_DidClose, _cpPlaceId, "");
                    // Starts fetching the next ad as soon as one is closed, so a later showAd can
                    // find one ready without another loadAd call.
                    load();
                }
                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    appActivity.invokeSendMessage(Function_Reward_DidClick, _cpPlaceId, "");
                }
                @Override
                public void onReward(ATAdInfo entity) {
                    appActivity.invokeSendMessage(Function_Reward_DidGiven, _cpPlaceId, "");
                }
            };
            atRewardVideoAd.setAdListener(atRewardVideoListener);
            timestamp = 0;
        }

        public boolean hasRewardedVideo(){
            return atRewardVideoAd.isAdReady();
        }

        public boolean canload(){
            // True once more than 60 seconds have passed since the last load request. For example,
            // with timestamp 100000 it turns true after 160000. With timestamp 0 it is effectively
            // always true.
            return System.currentTimeMillis()>timestamp + 60*1000;
        }

        public void showReward(){
            // Showing is posted to the UI thread. Any Throwable is printed rather than thrown, so
            // the caller gets no failure signal.
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        atRewardVideoAd.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void load(){
            // Skips loading while an ad is already ready, which keeps a filled ad from being
            // replaced.
            if(hasRewardedVideo()){
                return;
            }
            //广告加载要在ui线程里面调用
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        atRewardVideoAd.load();
                        // Set only after the SDK load call returns without throwing. A thrown
                        // error leaves the previous timestamp unchanged.
                        timestamp = System.currentTimeMillis();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
