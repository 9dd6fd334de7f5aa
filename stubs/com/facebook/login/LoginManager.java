// Stand-in for the Facebook SDK's login: starts the stand-in's login screen for a result; RESULT_OK grants the permissions it names.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private ArrayList<String> requested = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            // Any result but RESULT_OK counts as a cancel, and onError is never called; the real
            // SDK reads the outcome, including errors, from the returned data.
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            AccessToken current = AccessToken.getCurrentAccessToken();
            ArrayList<String> permissions = new ArrayList<>(requested);
            String token = UUID.randomUUID().toString();
            if (current != null) {
                permissions.addAll(0, current.getPermissions());
                token = current.getToken();
            }
            AccessToken granted = new AccessToken(token, FacebookSdk.getApplicationId(), permissions);
            AccessToken.setCurrentAccessToken(granted);
            callback.onSuccess(new LoginResult());
        });
    }

    // the stand-in's login screen has one audience and one behaviour
    public void setDefaultAudience(DefaultAudience defaultAudience) {
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requested = new ArrayList<>(permissions);
        activity.startActivityForResult(
                new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", requested), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
