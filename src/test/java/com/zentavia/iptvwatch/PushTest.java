/*
 * Checks the Firebase messaging path: a received message becomes notification 1 on channel 9999,
 * titled IPTV Watch with the message as its text, and tapping it opens MyActivity, which starts
 * MainActivity and finishes. A message without a body still leaves notification 1 with the same
 * title. Last, starting MyFirebaseInstanceIdService must log the current token under the Token
 * tag.
 */
package com.zentavia.iptvwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zentavia.iptvwatch.activity.MyActivity;
import com.zentavia.iptvwatch.notification.MyFirebaseInstanceIdService;
import com.zentavia.iptvwatch.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageBecomesANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("New channels tonight"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("IPTV Watch", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New channels tonight", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("9999", notification.getChannelId());
        // The channel must exist in the manager, so the service creates it and does not just name
        // it.
        assertNotNull(manager.getNotificationChannel("9999"));

        // getSavedIntent gives the intent wrapped by the PendingIntent, which then starts
        // MyActivity the way a tap would.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyActivity.class.getName(), tapped.getComponent().getClassName());
        ActivityController<MyActivity> opened = Robolectric.buildActivity(MyActivity.class, tapped).setup();
        assertEquals(MainActivity.class.getName(),
                shadowOf(opened.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.get().isFinishing());

        // A null body must not throw, and it replaces notification 1 with one that keeps the app
        // title.
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals("IPTV Watch", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        // startCommand passes no flags and start id 1; the token is read afterwards, so the
        // expected line matches whatever token FirebaseInstanceId gives.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        String expected = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Token")) {
            // One matching line is enough, whatever else is logged under the tag.
            logged |= item.msg.equals(expected);
        }
        assertTrue(logged);
    }
}
