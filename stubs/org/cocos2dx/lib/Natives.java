// Stand-in for the game's native (C++) side: Robolectric shadows, listed in robolectric.properties,
// get the native calls of Facebook and AppActivity, log them and keep what they got for a run or test.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Facebook;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each shadowed native call only logs its arguments and stores them in these static fields, which
 * all code in the process shares: a reply for a request code already in a map replaces the earlier
 * one, calls keeps growing, and reset() restores the starting values between runs.
 */
public class Natives {
    public static int state = -1;
    public static String appId;
    public static String[] permissions;
    // per request code {error code, message, text} and {error code, json}; do_call_c's {code, strings}
    public static final Map<Long, Object[]> graphReplies = new HashMap<>();
    public static final Map<Long, Object[]> dialogReplies = new HashMap<>();
    public static final List<Object[]> calls = new ArrayList<>();

    public static void reset() {
        state = -1;
        appId = null;
        permissions = null;
        graphReplies.clear();
        dialogReplies.clear();
        calls.clear();
    }

    static void log(String name, Object... args) {
        Log.i("Natives", name + Arrays.deepToString(args));
    }

    @Implements(Facebook.class)
    public static class FacebookNatives {
        @Implementation
        protected static void nativeInit(int state, String appId, String[] permissions) {
            log("nativeInit", state, appId, permissions);
            Natives.state = state;
            Natives.appId = appId;
            Natives.permissions = permissions;
        }

        @Implementation
        protected static void nativeUpdateState(int state, String[] permissions) {
            log("nativeUpdateState", state, permissions);
            Natives.state = state;
            Natives.permissions = permissions;
        }

        @Implementation
        protected static void nativeCallback(long reqCode, int errorCode, String errorMessage, String responseText) {
            log("nativeCallback", reqCode, errorCode, errorMessage, responseText);
            graphReplies.put(reqCode, new Object[] {errorCode, errorMessage, responseText});
        }

        @Implementation
        protected static void nativeCompleteAppRequest(long requestCode, int errorCode, String errorMessage, String json) {
            log("nativeCompleteAppRequest", requestCode, errorCode, errorMessage, json);
            dialogReplies.put(requestCode, new Object[] {errorCode, json});
        }
    }

    @Implements(AppActivity.class)
    public static class AppActivityNatives extends ShadowActivity {
        @Implementation
        protected static void nativeCallC(int code, String[] strings) {
            log("nativeCallC", code, strings);
            calls.add(new Object[] {code, strings});
        }
    }
}
