// Stand-in for the Cocos engine's JS bridge: there is no JS engine here, so the JS is only logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.i("Cocos2dxJavascriptJavaBridge", js);
    }
}
