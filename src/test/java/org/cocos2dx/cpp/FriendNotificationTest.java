/*
 * Runs a local game server with a friends table, points FriendNotification at it through the
 * game.server system property, and sends the receiver one broadcast for a listed user and one for
 * an unlisted user. The receiver's background tasks queue on a paused executor that the test
 * drains after each broadcast, so all the work is done before the notifications are checked. The
 * listed user must get a notification under its own id that names the friend and opens
 * AppActivity; the unlisted user must get none.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fishing.target.R;

import gameserver.GameServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FriendNotificationTest {

    @Test
    public void notifiesTheFriendsName() throws Exception {
        Path table = Files.createTempFile("friends", ".properties");
        // Maps user 7 to Mina; user 8 is left out of the table.
        Files.writeString(table, "7=Mina\n");
        HttpServer server = GameServer.start(0, table);
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        System.setProperty("game.server", "http://127.0.0.1:" + server.getAddress().getPort());
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTasks now queue on this executor instead of running, so runAll decides when they
        // finish.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (int user : new int[] {7, 8}) {
                app.sendBroadcast(new Intent(app, FriendNotification.class)
                        .putExtra("userID", String.valueOf(user)).putExtra("notification_id", user));
                // idle delivers the broadcast, whose receiver queues its task; runAll then runs it
                // before the next user is sent.
                shadowOf(Looper.getMainLooper()).idle();
                executor.runAll();
            }
        } finally {
            // Stopping the server and clearing the property happen even if a step fails, so
            // neither leaks into other tests in the same JVM.
            server.stop(0);
            System.clearProperty("game.server");
        }

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(7);
        ShadowNotification shown = shadowOf(notification);
        assertEquals(app.getString(R.string.app_name), shown.getContentTitle());
        assertTrue(shown.getContentText().toString().startsWith("Mina is playing "));
        assertEquals(R.drawable.notify_icon, notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // User 8 is not in the table, so nothing is shown under its id.
        assertNull(shadowOf(manager).getNotification(8));
    }
}
