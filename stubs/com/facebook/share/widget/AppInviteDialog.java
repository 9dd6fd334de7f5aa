// Stand-in for the Facebook SDK's app invite dialog: starts the stand-in's invite screen for a result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_APP_INVITE = "com.facebook.stub.APP_INVITE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the real check depends on what the device can show.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            // Any other result counts as a cancel; onError is never called.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data == null ? null : data.getExtras();
                callback.onSuccess(new Result(extras == null ? new Bundle() : extras));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(AppInviteContent content) {
        activity.startActivityForResult(new Intent(ACTION_APP_INVITE).putExtras(content.values), REQUEST_CODE);
    }

    public static class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
