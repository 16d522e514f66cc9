// Stand-in for OneSignal 3.x (com.onesignal), not served here: what the opened handler gets.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
