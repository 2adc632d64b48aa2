// Stand-in for Firebase Cloud Messaging (not served by any registry): a received message, with a
// notification part when it carries a notification body.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /**
     * Built from a body string here, where the real class is built from a Bundle.
     */
    public RemoteMessage(String notificationBody) {
        notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
