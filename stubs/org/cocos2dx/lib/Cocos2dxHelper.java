// Stand-in for the cocos2d-x engine's helper: the members the game's Java side calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity activity;

    static void init(Activity act) {
        activity = act;
    }

    // there is no GL thread here: the task runs on the main thread
    public static void runOnGLThread(Runnable task) {
        activity.runOnUiThread(task);
    }

    // the engine's store: the app's SharedPreferences
    public static void setBoolForKey(String key, boolean value) {
        activity.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(key, value).commit();
    }
}
