// Stand-in for JPush's JPushInterface, written for this project. The push service is an outside server:
// this keeps the settings given and connects to nothing, so no push message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        if (debugMode) Log.d("JPushInterface", "push stand-in: no push service is connected");
    }
}
