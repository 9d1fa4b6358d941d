package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The host: as a device would, it grants the manifest's install-time permission and gives the app
 * a native library folder; it turns on the SDKs' debug logs, then Robolectric creates and resumes
 * AppActivity. Run alone, with mvn test -Dtest=AppLauncher, it prints logcat and lets the main
 * looper run two minutes of the app's time. The tests start the app through start().
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static ActivityController<AppActivity> start() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        application.getApplicationInfo().nativeLibraryDir = application.getDataDir() + "/lib";
        AppsFlyerLib.getInstance().setDebugLog(true);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        start();
        for (int i = 0; i < 120; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
