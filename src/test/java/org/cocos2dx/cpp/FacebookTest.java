package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;

import fishing.target.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Natives;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Permissions asked for at login; logIn checks that the login screen gets them in this order
     * and that they come back as the granted ones.
     */
    static final String[] PROFILE = {"public_profile", "email"};

    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void startApp() {
        Natives.reset();
        AccessToken.setCurrentAccessToken(null);
        // each test is a new run of the game, whose native side calls start() once
        ReflectionHelpers.setStaticField(Facebook.class, "started", false);
        // setup() runs create, start and resume, so Facebook.onCreate and Facebook.onResume have
        // already run before any test body.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // close() pauses, stops and destroys the activity, so onDestroy, and with it Facebook's
        // teardown, runs after every test.
        controller.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void useToken(String... permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", Arrays.asList(permissions)));
    }

    /** the screen that the stand-in started, answered as the person would */
    void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the intent from the queue, so each call answers
        // the next screen started, and receiveResult reaches onActivityResult with the request
        // code that the screen was started with.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    static JSONObject graphReply(long requestCode) throws Exception {
        // In a graph reply, index 0 holds the error code, index 1 the message and index 2 the
        // reply text; parsing fails if that text is not JSON.
        return new JSONObject((String) Natives.graphReplies.get(requestCode)[2]);
    }

    @Test
    public void start() {
        Facebook.start();
        assertEquals(Facebook.STATE_CREATED, Natives.state);
        assertEquals(activity.getString(R.string.facebook_app_id), Natives.appId);
        // With no token yet, start reports the created state and no permissions.
        assertEquals(0, Natives.permissions.length);

        useToken("email");
        assertEquals(Facebook.STATE_OPENED_TOKEN_UPDATED, Natives.state);
        assertArrayEquals(new String[] {"email"}, Natives.permissions);

        // A second start that finds a token already present must report it at once as opened, not
        // as created.
        Natives.reset();
        ReflectionHelpers.setStaticField(Facebook.class, "started", false);
        Facebook.start();
        assertEquals(Facebook.STATE_OPENED_TOKEN_UPDATED, Natives.state);
        assertArrayEquals(new String[] {"email"}, Natives.permissions);
    }

    @Test
    public void logIn() {
        Facebook.start();
        // Reset after start, so the states checked below come only from the login.
        Natives.reset();
        Facebook.open(true, PROFILE, 0, 0);
        Intent login = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(PROFILE), login.getStringArrayListExtra("permissions"));
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(-1, Natives.state);

        // answer() consumed the first login screen, so this open starts a new one.
        Facebook.open(true, PROFILE, 0, 0);
        answer(Activity.RESULT_OK, null);
        assertEquals(Facebook.STATE_OPENED_TOKEN_UPDATED, Natives.state);
        assertArrayEquals(PROFILE, Natives.permissions);
        assertNotEquals("", Facebook.getAccessToken());

        // Cancelling while a token exists must report the existing session again as opened, not
        // the value seen after a cancel with no session.
        Natives.reset();
        Facebook.open(true, PROFILE, 0, 0);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Facebook.STATE_OPENED_TOKEN_UPDATED, Natives.state);
    }

    @Test
    public void morePermissions() {
        Facebook.start();
        useToken("email");
        Facebook.requestPublishPermissions(new String[] {"publish_actions"});
        answer(Activity.RESULT_OK, null);
        Facebook.requestReadPermissions(new String[] {"user_friends"});
        answer(Activity.RESULT_OK, null);
        assertArrayEquals(new String[] {"email", "publish_actions", "user_friends"}, Natives.permissions);
    }

    @Test
    public void logOut() {
        Facebook.start();
        useToken("email");
        Facebook.close();
        assertEquals(Facebook.STATE_CLOSED, Natives.state);
        // getAccessToken gives an empty string, not null, once logged out.
        assertEquals("", Facebook.getAccessToken());
    }

    @Test
    public void graphRequest() throws Exception {
        Bundle post = new Bundle();
        post.putString("message", "hello");
        Facebook.request(1, "me/feed", post, 1);
        idle();
        assertTrue(Natives.graphReplies.isEmpty());

        useToken("email");
        Facebook.request(2, "me/feed", post, 1);
        Facebook.request(3, "nowhere", new Bundle(), 0);
        useToken("publish_actions");
        Facebook.request(4, "me/feed", post, 1);
        Facebook.request(5, "me/feed", new Bundle(), 0);
        idle();
        assertEquals(200, Natives.graphReplies.get(2L)[0]);
        assertNotEquals("", Natives.graphReplies.get(2L)[1]);
        assertNotEquals(0, Natives.graphReplies.get(3L)[0]);
        String id = graphReply(4).getString("id");
        JSONObject posted = graphReply(5).getJSONArray("data").getJSONObject(0);
        assertEquals(id, posted.getString("id"));
        assertEquals("hello", posted.getString("message"));

        Facebook.request(6, id, null, 2);
        idle();
        assertTrue(graphReply(6).getBoolean("success"));
    }

    @Test
    public void webDialog() throws Exception {
        Bundle params = new Bundle();
        params.putString("message", "Come fishing");
        params.putString("to", "42");
        Facebook.show(1, "apprequests", params);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        // After Send, the reply holds 0 and the values as JSON; after a cancel, below, it holds 1
        // and an empty string.
        assertEquals(0, Natives.dialogReplies.get(1L)[0]);
        JSONObject values = new JSONObject((String) Natives.dialogReplies.get(1L)[1]);
        assertEquals("42", values.getString("to"));
        assertTrue(values.has("request"));

        Facebook.show(2, "apprequests", params);
        // cancel() goes through the dialog's cancel listener, which completes with a cancellation
        // exception.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertArrayEquals(new Object[] {1, ""}, Natives.dialogReplies.get(2L));
    }

    @Test
    public void photoShare() throws Exception {
        File png = File.createTempFile("catch", ".png");
        // Copies a real PNG from the app's resources, so the file shared exists and holds image
        // data.
        Files.copy(Paths.get("src/main/res/drawable/notify_icon.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        useToken("email");
        Facebook.ShareFacebook(new String[0], png.getPath(), "A fine catch", "me");
        idle();
        useToken("publish_actions");
        Facebook.ShareFacebook(new String[0], png.getPath(), "A fine catch", "me");
        idle();
        assertEquals(Facebook.SNS_SHARE_FAIL, Natives.calls.get(0)[0]);
        assertEquals(Facebook.SNS_SHARE_SECCESS, Natives.calls.get(1)[0]);
        Facebook.request(1, "me/photos", new Bundle(), 0);
        idle();
        JSONObject photo = graphReply(1).getJSONArray("data").getJSONObject(0);
        assertEquals("A fine catch", photo.getString("caption"));
        // picture comes back as a JSON array because JSONObject.wrap turns an array value in the
        // post's parameters into one.
        assertTrue(photo.getJSONArray("picture").length() > 0);

        // A path that doesn't exist must also end in failure, as the third recorded call.
        Facebook.ShareFacebook(new String[0], png.getPath() + ".missing", "A fine catch", "me");
        idle();
        assertEquals(Facebook.SNS_SHARE_FAIL, Natives.calls.get(2)[0]);
    }

    @Test
    public void appInvite() {
        Facebook.showAppInvite();
        Intent invite = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Facebook.AppLinkUrl, invite.getStringExtra("applink_url"));
        assertEquals(Facebook.AppLinkImageUrl, invite.getStringExtra("preview_image_url"));
        answer(Activity.RESULT_OK, new Intent().putExtra("didComplete", true));
        assertTrue(logged("Facebook", "AppInvite: Bundle[{didComplete=true}]"));
    }

    @Test
    public void linkShare() {
        Facebook.shareFacebookLink("Big fish", "See my catch", "https://img.example/fish.png", "https://game.example/");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Big fish", share.getStringExtra("title"));
        assertEquals("See my catch", share.getStringExtra("description"));
        assertEquals("https://img.example/fish.png", share.getStringExtra("image_url"));
        assertEquals("https://game.example/", share.getStringExtra("content_url"));
    }

    @Test
    public void appEvents() {
        // setup() already resumed the activity, so activation is logged before the test body;
        // pausing must log deactivation.
        assertTrue(logged("AppEventsLogger", "activateApp"));
        controller.pause();
        assertTrue(logged("AppEventsLogger", "deactivateApp"));
    }

    @Test
    public void installSource() {
        SharedPreferences engine = activity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, 0);
        SharedPreferences own = activity.getSharedPreferences("MyPrefsFile", 0);
        // The plain launch in startApp carries no app link, so neither flag exists yet.
        assertFalse(engine.contains("fb_app_request_source"));
        assertFalse(own.contains(Facebook.CHECK_INSTALL_SOURCE));

        Bundle link = new Bundle();
        link.putString("target_url", "https://game.example/open?app_request_type=user_to_user");
        // An app link whose target_url has app_request_type=user_to_user sets the flag in both
        // stores.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", link);
        Robolectric.buildActivity(AppActivity.class, intent).setup().close();
        assertTrue(engine.getBoolean("fb_app_request_source", false));
        assertTrue(own.getBoolean(Facebook.CHECK_INSTALL_SOURCE, false));

        // Only the engine store is cleared; the flag left in the app's own store makes the second
        // linked launch skip the check, so the engine flag stays absent.
        engine.edit().clear().commit();
        Robolectric.buildActivity(AppActivity.class, intent).setup().close();
        assertFalse(engine.contains("fb_app_request_source"));
    }
}
