/*
 * Bridges native game code to the Facebook Android SDK. The host activity's lifecycle hooks
 * (onCreate, onActivityResult, onResume, onPause) set up the SDK and pass results back, and static
 * methods called from native code start login, Graph requests, web dialogs, photo uploads, invites
 * and link shares. The static activity and callback manager are set in onCreate, so it must run
 * before the other calls, and start creates the token tracker. Dialogs and logins are posted to
 * the UI thread, and SDK results for native code are posted to the GL thread through
 * Cocos2dxHelper.runOnGLThread as STATE_ codes plus the granted permissions. Photo upload results
 * go instead to AppActivity.do_call_c as SNS_SHARE_ codes.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.WebDialog;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

public class Facebook {
	
	/**
	 * Preference key recording that the install source of an inbound app link was already checked,
	 * so checkInstallFrom acts on it only once.
	 */
	public static final String CHECK_INSTALL_SOURCE = "installSource"; 
	
    /**
     * Result codes given to AppActivity.do_call_c after a photo upload: 10 after a successful
     * Graph response, 11 after a failed response or an exception.
     */
    public final static int SNS_SHARE_SECCESS = 10;
    public final static int SNS_SHARE_FAIL    = 11;
	public final static int FACEBOOK_TAG_FRIEND_SUCCESS = 24;
    /**
     * nativeInit reports the starting state once, from start; nativeUpdateState reports each later
     * state with the granted permissions; nativeCallback returns a Graph result under the caller's
     * request code; nativeCompleteAppRequest returns a web dialog result.
     */
    private static native void nativeInit(int state, String appId, String[] permissions);
    private static native void nativeUpdateState(int state, String[] permissions);
    private static native void nativeCallback(long reqCode, int errorCode, String errorMessage, String responseText);
    private static native void nativeCompleteAppRequest(long requestCode, int errorCode, String errorMessage, String json);
	

	
    /**
     * Set by start. It is checked only through the assert there.
     */
    private static boolean started = false;
    /**
     * Set in onCreate. Login, dialogs and every runOnUiThread call go through it.
     */
    static Activity activity = null;
    /**
     * Created in onCreate and fed by onActivityResult. It dispatches results to loginCallback and
     * to the app-invite callback.
     */
    static CallbackManager callbackManager;
    static AccessTokenTracker accessTokenTracker = null;
    static Bitmap pendingBitmap = null;

    public final static int DEBUG = 0;
    public static final String TAG = "fbshare_fb";

    // STATES -----------------------------------------------------------------
    public static final int STATE_INVALID                = 0;
	// just created object
    public static final int STATE_CREATED                = 1;
	// created object with already cached token
    public static final int STATE_CREATED_TOKEN_LOADED   = 2;
	// token is opening (loading from server)
    public static final int STATE_OPENING                = 3;
	// token info is loaded and updated
    public static final int STATE_OPENED                 = 4;
	// token info is updated from FB server
    public static final int STATE_OPENED_TOKEN_UPDATED   = 5;
	// session closed, tokens are no more available
    public static final int STATE_CLOSED_LOGIN_FAILED    = 6;
    public static final int STATE_CLOSED                 = 7;
    public static void onCreate (Activity act) {
        activity = act;

        // The SDK is initialized before the callback manager and LoginManager are used.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // Every login started through LoginManager, including the permission requests below,
        // reports to loginCallback.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        // checkInstallFrom reads activity.getIntent() itself, so the intent passed here is the
        // same launch intent.
        checkInstallFrom(activity.getIntent());
    }

    public static void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Without this forwarding, login and share dialogs started here never reach their
        // registered callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void onResume() {
        // Activation and deactivation for app event logging. Both use the activity stored in
        // onCreate.
        AppEventsLogger.activateApp(activity);
    }

    public static void onPause() {
        AppEventsLogger.deactivateApp(activity);
    }

    /**
     * Stops the tracker created in start. Nothing happens if start never ran.
     */
    public void onDestroy() {
        if (accessTokenTracker != null)
            accessTokenTracker.stopTracking();
    }

    public static String getAccessToken() {
        AccessToken accToken = AccessToken.getCurrentAccessToken();
        // Returns an empty string instead of null when nobody is logged in.
        return accToken != null ? accToken.getToken() : "";
    }

    // internal functions -----------------------------------------------------

    static boolean isSessionOpened() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * On success, sends the state of the current token through updateStatus. On cancel, reports
     * only when a token from an earlier login still exists, and sends nothing when there is none.
     * On error, only logs and leaves native code unnotified.
     */
    static FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.i("Facebook", "Login success");
            updateStatus();
        }

        @Override
        public void onCancel() {
            Log.i("Facebook", "Login cancel");
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Set<String> permissions = accessToken.getPermissions();
                        Log.d("fbshare", "permission: " + permissions);
                        // The array is presized to the set's size so toArray fills it in place
                        // rather than allocating another one.
                        String p[] = new String[permissions.size()];
                        nativeUpdateState(STATE_OPENED_TOKEN_UPDATED, permissions.toArray(p));
                    }
                });
            }
        }

        @Override
        public void onError(FacebookException exception) {
            Log.i("Facebook", "Login error");
        }
    };

    /**
     * The audience and behavior are set on the shared LoginManager, so they stay in effect for
     * later logins such as requestReadPermissions.
     */
    static void login(String[] permissions, DefaultAudience audience, LoginBehavior behavior) {
        LoginManager.getInstance().setDefaultAudience(audience);
        LoginManager.getInstance().setLoginBehavior(behavior);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
    }

    static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Reads the token on the calling thread and posts the result to the GL thread. A token gives
     * STATE_OPENED_TOKEN_UPDATED with its permissions; no token gives STATE_CREATED with an empty
     * list.
     */
    static void updateStatus() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Set<String> permissions = accessToken.getPermissions();
                    Log.i("Facebook", "permission: " + permissions);
                    String p[] = new String[permissions.size()];
                    nativeUpdateState(STATE_OPENED_TOKEN_UPDATED, permissions.toArray(p));
                }
            });
        }
        else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    nativeUpdateState(STATE_CREATED, new String[0]);
                }
            });
        }

    }

    /**
     * Initializes the Facebook Login
     *
     * Must be called exactly once, before calling any other functions
     */
    @SuppressLint("Assert")
    public static void start() {
        assert !started : "Facebook must be start only once";
        started = true;

        AccessToken accToken = AccessToken.getCurrentAccessToken();
        final String appId = FacebookSdk.getApplicationId();

        Log.i("Facebook", "Starting with appid = " + appId);

        // A cached token from an earlier run starts native code as opened with that token's
        // permissions; otherwise it starts as created with none. nativeInit runs directly on the
        // calling thread, not through runOnGLThread.
        if (accToken != null) {
            Set<String> permissions = accToken.getPermissions();
            String p[] = new String[permissions.size()];
            Log.i("Facebook", "permission: " + permissions.toString());
            nativeInit(STATE_OPENED_TOKEN_UPDATED, appId, permissions.toArray(p));
        }
        else {
            nativeInit(STATE_CREATED, appId, new String[0]);
        }

        // Only a change to a non-null token sends an update here. A change to null, as on logout,
        // sends nothing, and close reports STATE_CLOSED itself.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null) {
                    updateStatus();
                }
            }
        };

    }

    /**
     * Opens the Facebook Session with read permissions
     *
     * The audience and behavior arguments are ignored; EVERYONE and
     * NATIVE_WITH_FALLBACK are always used.
     *
     * @param allowUi Unused
     * @param permissions Read permissions to request
     * @param defaultAudience Default audience
     * @param behavior Login behavior
     */
    public static void open(boolean allowUi,
                            final String[] permissions,
                            int defaultAudience,
                            int behavior) {
        // Login opens UI, so it is started on the UI thread. The result comes back through
        // loginCallback.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                login(permissions, DefaultAudience.EVERYONE, LoginBehavior.NATIVE_WITH_FALLBACK);
            }
        });
    }

    /**
     * Closes the session, clearing the authentication data
     */
    public static void close() {
        // Logout runs first on the UI thread, then STATE_CLOSED is posted to the GL thread, so
        // native code sees the closed state only after the token is cleared.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                logout();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        nativeUpdateState(STATE_CLOSED, new String[0]);
                    }
                });
            }
        });
    }

    /**
     * Request a graph path to Facebook
     *
     * Check the Graph Path reference for the correct use
     *
     * @param requestCode Internal request code
     * @param graphPath Graph path
     * @param bundle Parameters
     * @param httpMethod Http method (GET, POST or DELETE)
     */
    public static void request(final long requestCode,
                               final String graphPath,
                               final Bundle bundle,
                               int httpMethod) {
        // Codes map 0 to GET, 1 to POST and 2 to DELETE. Any other value, for example 5, keeps
        // this GET default.
        HttpMethod method = HttpMethod.GET;

        switch (httpMethod) {
            case 0:
                method = HttpMethod.GET;
                break;
            case 1:
                method = HttpMethod.POST;
                break;
            case 2:
                method = HttpMethod.DELETE;
                break;
        }

        AccessToken acctoken = AccessToken.getCurrentAccessToken();
        // Without a token no request is sent and nativeCallback is never called, so native code
        // gets no reply for this requestCode.
        if (acctoken != null) {

            GraphRequest graphRequest = new GraphRequest(acctoken, graphPath, bundle, method, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    // A missing error becomes code 0 with an empty message, and a missing JSON
                    // body becomes an empty string, so native code always receives non-null
                    // strings.
                    final int errorCode = response.getError() == null ? 0 : response.getError().getErrorCode();
                    final String errorMessage = response.getError() == null ? "" : response.getError().getErrorMessage();
                    final String responseText = response.getJSONObject() == null ? "" : response.getJSONObject().toString();

                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeCallback(requestCode, errorCode, errorMessage, responseText);
                        }
                    });
                }
            });

            graphRequest.setParameters(bundle);
            graphRequest.executeAsync();
        }
    }

    /**
     * Creates a WebDialog and shows it for the user
     *
     * @param requestCode Internal request code
     * @param action Web dialog action
     * @param params Web dialog action params
     */
    public static void show(final long requestCode,
                            final String action,
                            final Bundle params) {

        // Turns the dialog's result bundle into JSON with FBHelper.toJsonString. Any error,
        // including a cancel, is reported as code 1; otherwise the code is 0.
        final WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                int error_code = 0;
                String error_message = "";
                final String json = FBHelper.toJsonString(values);

                if (error != null) {
                    error_code = 1;
                    error_message = error_message.concat("Something wrong !!! - Enable DEBUG in WebDialog for detail");

                    if (error instanceof FacebookOperationCanceledException) {
                        error_message = error_message.concat("Request cancelled");
                    }
                }

                final int error_num = error_code;

                // the error message is not passed on to native code
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        // Looper.prepare throws if the thread already has a Looper, so it is
                        // called only when the GL thread has none.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        nativeCompleteAppRequest(requestCode, error_num, "", json);
                    }
                });
            }
        };

        // The caller's params bundle is changed in place. app_id is always added, and access_token
        // only while logged in.
        AccessToken acctoken = AccessToken.getCurrentAccessToken();
        if (acctoken != null) {
            params.putString("app_id", acctoken.getApplicationId());
            params.putString("access_token", acctoken.getToken());
        }
        else{
            params.putString("app_id", FacebookSdk.getApplicationId());
        }

        // The WebDialog is built and shown on the UI thread. Its listener later moves the result
        // to the GL thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                WebDialog dialog = new WebDialog(activity,
                        action,
                        params,
                        android.R.style.Theme_Translucent_NoTitleBar,
                        listener);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        });
    }

    // Image upload
    public static void ShareFacebook(final String[] friend_list, final String path, final String caption, final String username){

        // Any exception from uploadLocalImage, such as the RuntimeException for a missing file, is
        // reported to the game as SNS_SHARE_FAIL.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    uploadLocalImage(friend_list, caption, path);
                }catch(Exception e){
                    Log.d("APPACT","failed ShareFacebook ["+ e.getMessage() +"]");
                    ((AppActivity) activity).do_call_c(SNS_SHARE_FAIL, new ArrayList<String>());
                }
            }
        });

    }

    //Image upload
    public static void uploadLocalImage(String[] friend_list, final String caption, String filePath){
        // Without a token nothing is uploaded and no result code reaches the game.
        AccessToken accToken = AccessToken.getCurrentAccessToken();
        if(accToken != null){
            File imagefile = new File(filePath);
            FileInputStream fis = null;
            try {
                // A missing file is rethrown unchecked so ShareFacebook's catch reports the
                // failure.
                fis = new FileInputStream(imagefile);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            // decodeStream returns null for data it cannot decode. The compress call below then
            // throws, and ShareFacebook catches that as well.
            Bitmap bm = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is always re-encoded as JPEG at quality 100, whatever the file's original
            // format.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            // Posts to me/photos with no JSON body. The picture bytes and caption are added as
            // request parameters below.
            GraphRequest graphRequest = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/photos", null,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            String err = "";
                            // Success is reported to the game before the response is logged. A
                            // missing id only logs a JSONException.
                            if (error == null) {
                                // report the result
                                ((AppActivity) activity).do_call_c(SNS_SHARE_SECCESS, new ArrayList<String>());
                                Log.d("fbshare", "GraphResponse image: " + response.getJSONObject().toString());
                                try {
                                    response.getJSONObject().getString("id");
                                } catch (JSONException e) {
                                    Log.d("fbshare", "image id: " + e.toString());
                                }
                            } else {
                                err = error.getErrorMessage();

                                Log.d("fbshare", "GraphResponse error: " + err);
                                ((AppActivity) activity).do_call_c(SNS_SHARE_FAIL, new ArrayList<String>());
                            }


                        }
                    });

            // The parameters are fetched, extended and set back before executeAsync, which sends
            // whatever is set at that moment.
            Bundle postParams = graphRequest.getParameters();
            postParams.putByteArray("picture",data);
            postParams.putString("caption",caption.toString());
            graphRequest.setParameters(postParams);
            graphRequest.executeAsync();
        }
    }



    /**
     * Both permission requests reuse loginCallback, so a grant reaches native code through
     * updateStatus.
     */
    public static void requestReadPermissions(String[] permissions) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
    }

    public static void requestPublishPermissions(String[] permissions) {
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(permissions));
    }

    /*
     * Share AppInvite
     */
    public static final String AppLinkUrl = "https://applink.example/invite";
    public static final String AppLinkImageUrl = "https://images.example/invite_preview.jpg";
    public static void showAppInvite() {
        AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
        // When the invite dialog cannot be shown, nothing happens and no result is reported.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(AppLinkUrl)
                    .setPreviewImageUrl(AppLinkImageUrl)
                    .build();

            // Registered on the shared callbackManager, so the invite result arrives through
            // onActivityResult. All three outcomes are only logged.
            appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.i("Facebook", "AppInvite: " + result.getData().toString());
                }

                @Override
                public void onCancel() {
                    Log.i("Facebook", "AppInvite: cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.i("Facebook", "AppInvite: cancel" + e.toString());
                }
            });

            appInviteDialog.show(content);
        }
    }

	/**
	 * Acts only when the app was launched from an app link and no earlier check is recorded. If
	 * the link's app_request_type is user_to_user, it sets the game's fb_app_request_source flag.
	 * After any such check the preference is stored, so later links are ignored. Exceptions are
	 * swallowed, and one thrown before the commit leaves the check unrecorded.
	 */
	static void checkInstallFrom(Intent intent) {
        try {
            Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
            if (targetUrl != null) {
                SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
                boolean alreadyCheckInstall = settings.getBoolean(CHECK_INSTALL_SOURCE, false);
                if (!alreadyCheckInstall) {
                    String requestType = targetUrl.getQueryParameter("app_request_type");
                    // Calling equalsIgnoreCase on the constant also handles a link without the
                    // query parameter, since requestType is then null.
                    if ("user_to_user".equalsIgnoreCase(requestType)) {
                        Cocos2dxHelper.setBoolForKey("fb_app_request_source", true);
                    }

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(CHECK_INSTALL_SOURCE, true);
                    // commit writes the preference synchronously before onCreate goes on.
                    editor.commit();
                }
            }
        } catch (Exception e) {

        }
    }

    public static void logoutFishingTargetFacebook() {

    }

    public static void shareOpenGraphStory(String action_id, String objectId, String titile, String desc, String tagFriends, String message) {

    }

    /**
     * The share runs only when a link share dialog can be shown. AUTOMATIC mode lets the SDK pick
     * the dialog, and the outcome is not reported to the game.
     */
    public static void shareFacebookLink(final String title, final String desc, final String imgUrl, final String contentUrl) {

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            Uri uri = Uri.parse(contentUrl);

            ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();
            linkContent.setContentUrl(uri);
            linkContent.setImageUrl(Uri.parse(imgUrl));
            linkContent.setContentTitle(title);
            linkContent.setContentDescription(desc);
            shareDialog.show(linkContent.build(), ShareDialog.Mode.AUTOMATIC);
        }
    }

}
