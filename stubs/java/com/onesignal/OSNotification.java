// Stand-in for OneSignal 3.x (com.onesignal), not served here: the notification handed to the received handler.
package com.onesignal;

public class OSNotification {

    public enum DisplayType {
        Notification,
        None
    }

    public OSNotificationPayload payload;
    public DisplayType displayType = DisplayType.Notification;
}
