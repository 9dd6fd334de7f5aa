/*
 * On each broadcast, asks the game server for a friend's name using the intent's userID. If a
 * plain-text name comes back, posts a notification saying that friend is playing, which opens
 * AppActivity when tapped. The network call runs in an AsyncTask because onReceive runs on the
 * main thread. The notification id comes from the intent extra "notification_id".
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import fishing.target.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FriendNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Errors thrown while starting the task are only printed. The receiver returns at once
            // while the task runs.
            new NetworkAccess(context, intent).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the context and intent for the background thread. The userID extra is read in the
     * constructor, on the receiving thread.
     */
    public class NetworkAccess extends AsyncTask<Void, Void, Void> {
        public Context _context;
        public Intent _intent;
        public String _userID;

        public NetworkAccess(Context context, Intent intent) {
            _context = context;
            _intent  = intent;
            _userID  = intent.getStringExtra("userID");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            try {
                // URL 설정하고 접속하기
                URL url = new URL(
                	System.getProperty("game.server", "http://203.0.113.10") + "/getSnsFriend&userid=" + _userID
                );

                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setChunkedStreamingMode(0);
                // 서버로 부터 데이터 받기
                new BufferedOutputStream(
                        urlConnection.getOutputStream());
                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));

                // Lines are joined without separators; for example, a reply of "Ann" and "Lee" on
                // two lines becomes "AnnLee".
                String line = reader.readLine();
                String total = "";

                while (line != null) {
                    total = total + line;
                    line = reader.readLine();
                }

                Log.d("APPACT", "total....... :" + total);
                // an empty or markup reply means no friend name
                if(total.isEmpty() || total.indexOf("<") >= 0) {
                    // An HTML error page, for example, contains '<' and ends the task here without
                    // a notification.
                    return null;
                }

                // The id defaults to 0. It serves as both the PendingIntent request code and the
                // notification id, so a repeat id replaces the earlier notification and, through
                // FLAG_CANCEL_CURRENT, its intent.
                int    notify_id = _intent.getIntExtra("notification_id", 0);
                String msg       = _intent.getStringExtra("msg");

                Intent openGame = new Intent(_context, AppActivity.class);
                // CLEAR_TOP returns to a running AppActivity by closing the activities above it.
                openGame.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent =
                    PendingIntent.getActivity(_context, notify_id, openGame, PendingIntent.FLAG_CANCEL_CURRENT);

                Bitmap icon = BitmapFactory.decodeResource(_context.getResources(), R.drawable.notify_icon);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(_context);

                mBuilder.setContentTitle(_context.getString(R.string.app_name));
                mBuilder.setContentText(total + " is playing Fishot!");
                mBuilder.setSmallIcon(R.drawable.notify_icon);
                mBuilder.setLargeIcon(icon);
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(total+" is playing Fishot!"));
                mBuilder.setAutoCancel(true);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setContentIntent(pendingIntent);

                Notification notification = mBuilder.getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationManager notificationmanager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationmanager.notify(notify_id, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return for an empty or markup reply.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
