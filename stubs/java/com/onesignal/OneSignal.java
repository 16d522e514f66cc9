// Stand-in for the OneSignal 3.x push SDK (com.onesignal): its dependencies and the push server are not
// served here. Only what ApplicationClass calls, plus deliverReceived/deliverOpened so a run can hand the
// app a push message.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationReceivedHandler s_received_handler;
    private static NotificationOpenedHandler s_opened_handler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Hands a push with this additional data to the received handler set by init(), on the calling thread,
     * and returns the notification so a run can see how the handler wants it displayed.
     */
    public static OSNotification deliverReceived(JSONObject additionalData) {
        OSNotification notification = makeNotification(additionalData);
        if (s_received_handler != null) {
            s_received_handler.notificationReceived(notification);
        }
        return notification;
    }

    /**
     * Hands a push with this additional data to the opened handler set by init(), as if the user tapped it.
     */
    public static void deliverOpened(JSONObject additionalData) {
        if (s_opened_handler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = makeNotification(additionalData);
            s_opened_handler.notificationOpened(result);
        }
    }

    private static OSNotification makeNotification(JSONObject additionalData) {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = additionalData;
        return notification;
    }

    public static class Builder {
        private NotificationReceivedHandler m_received_handler;
        private NotificationOpenedHandler m_opened_handler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            m_received_handler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            m_opened_handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            s_received_handler = m_received_handler;
            s_opened_handler = m_opened_handler;
        }
    }
}
