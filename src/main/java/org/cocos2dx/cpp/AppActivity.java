/*
 * Runs the game in a Cocos2d-x activity and passes each lifecycle event and activity result on to
 * the Facebook class. The engine's own handling comes first, except on destroy, where Facebook is
 * torn down before the engine. do_call_c is the way back to the native side: it moves a code and
 * its strings onto the GL thread before calling native code.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {

    private static native void nativeCallC(int code, String[] strings);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Facebook.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Facebook.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Facebook.onPause();
    }

    @Override
    protected void onDestroy() {
        new Facebook().onDestroy();
        super.onDestroy();
    }

    // hands a result code and its strings to the game's native side
    public void do_call_c(final int code, final ArrayList<String> strings) {
        // Native code is entered only on the GL thread, and the list becomes an array only when
        // that thread runs the task, so anything the caller adds before then is included.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallC(code, strings.toArray(new String[strings.size()]));
            }
        });
    }
}
