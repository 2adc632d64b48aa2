// Stand-in for the upload library (net.gotev uploadservice, not served by any registry): holds no settings, shows no notification.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
    public UploadNotificationConfig() {
    }
}
