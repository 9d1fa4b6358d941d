/*
 * Game activity that, on creation, records itself in GameConfig, then starts AppsFlyer, the
 * active-time lifecycle callbacks and the TopOn rewarded-video manager. It also forwards messages
 * to the game's JavaScript.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.appsflyersdk.init.UtilsApp;
import com.galtetec.interactivesdk.config.GameConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's start: joins analytics, the active-minute timer and the rewarded video ads.
 */
public class AppActivity extends Cocos2dxActivity {
    public static final String appsflyerKey = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDKs start, because helpers such as FacebookEventUtils and NoAdInit read
        // the activity from GameConfig.
        GameConfig.setActivity(this);
        AppsflyerInit.getInstance().init(getApplication(), appsflyerKey);
        getApplication().registerActivityLifecycleCallbacks(UtilsApp.getInstance().acTime(this));
        TopOnManager.instance().init(this);
    }

    /**
     * Calls the game's JS function func(placeId, data) on the GL thread.
     */
    public void invokeSendMessage(String func, String placeId, String data) {
        // placeId and data are placed between double quotes as they are, so they must not contain
        // a quote or backslash. For example, ("reward_didopen", "p1", "") gives
        // reward_didopen("p1","");
        final String js = String.format("%s(\"%s\",\"%s\");", func, placeId, data);
        // The script is queued through runOnGLThread, so it runs later on that thread rather than
        // before this method returns.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
