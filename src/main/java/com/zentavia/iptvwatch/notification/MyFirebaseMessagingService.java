/*
 * Turns each incoming push message into one system notification that opens MyActivity when tapped.
 * onMessageReceived builds the tap intent and the notification, makes sure the channel exists,
 * then posts it. onNewToken only writes the new token to the log.
 */
package com.zentavia.iptvwatch.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.activity.MyActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("Message", "Message received [" + remoteMessage + "]");
        Intent intent = new Intent(this, MyActivity.class);
        // If MyActivity is already in the task, the activities above it are finished rather than
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT this pending intent can be sent only once, so a single tap on the
        // notification opens the activity.
        PendingIntent pending = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channel id "9999" and notify id 1 are fixed. A new message replaces the notification
        // still showing instead of adding another. A message with only a data part has no body.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "9999")
                .setSmallIcon(R.drawable.ic_stat_new_message)
                .setContentTitle("IPTV Watch")
                .setContentText(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification on a channel that doesn't exist is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every message. Creating a channel that already exists only updates its
            // name, so the importance chosen on the first call stays in force.
            manager.createNotificationChannel(new NotificationChannel("9999", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel must exist before notify runs, so this call stays after the version check.
        manager.notify(1, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The token is only written to the log.
        Log.d("TOKEN", "Refreshed token: " + token);
    }
}
