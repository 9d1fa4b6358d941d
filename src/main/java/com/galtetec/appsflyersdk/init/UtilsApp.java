/*
 * Counts foreground minutes. acTime stores a context, arms a handler message 60 seconds out and
 * returns lifecycle callbacks. The callbacks set a shared show flag on create and resume, and
 * clear it on pause. Each time the message fires, the handler logs an act_oneminute event through
 * AppsflyerInit if the flag is set, then re-arms itself. The returned callbacks affect the flag
 * only once they are registered with an Application.
 */
package com.galtetec.appsflyersdk.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class UtilsApp {
    public static UtilsApp utilsApp;
    public static UtilsApp getInstance(){
        if (utilsApp==null){
            utilsApp=new UtilsApp();
        }
        return  utilsApp;
    }
    private Context context;
  public Application.ActivityLifecycleCallbacks acTime(Context context){
      this.context=context;
      // Each call queues another message 17, and every handled message re-arms itself. So calling
      // acTime twice starts two chains and logs two events per minute.
      handler.sendEmptyMessageDelayed(17,60000);
      return  new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
              Log.e("gcers", "onActivityCreated");
              // Set on create as well as resume, so a newly created activity counts even before it
              // resumes.
              show=true;
          }

          @Override
          public void onActivityStarted(Activity activity) {
              Log.e("gcers", "onActivityStarted");
          }

          @Override
          public void onActivityResumed(Activity activity) {
              Log.e("gcers", "onActivityResumed");
              show=true;
          }

          @Override
          public void onActivityPaused(Activity activity) {
              Log.e("gcers", "onActivityPaused");
              show=false;
          }

          @Override
          public void onActivityStopped(Activity activity) {
              Log.e("gcers", "onActivityStopped");
          }

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
              Log.e("gcers", "onActivitySaveInstanceState");
          }

          @Override
          public void onActivityDestroyed(Activity activity) {
              Log.e("gcers", "onActivityDestroyed");
          }
      };
    }
   private boolean show=false,showError=false;
    // Every minute, logs an active-minute event while an activity is in the foreground, then re-arms itself.
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (show){
                Log.e("gcers", "展示");
                // event adds time_lg and sends the map to both AppsFlyer and Firebase, so each
                // minute's event is stamped with the time it was sent.
                AppsflyerInit.getInstance().event(context,new HashMap<String, Object>(),"act_oneminute");
                showError=false;
            }else {
                Log.e("gcers", "不展示");
                showError=true;
            }
            // Re-arming happens whether or not the event was sent, so a paused app keeps checking
            // every 60000 ms.
            handler.sendEmptyMessageDelayed(17,1000*60);
        }
    };
}
