package com.cyretra.boxingappFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyretra.boxingappFree.objects.StaticData;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationClass extends Application {

    /**
     * Set once in onCreate, so getAppContext returns null if it is called before the Application's
     * onCreate has run.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before OneSignal starts, so the handlers and any getAppContext caller find a
        // value.
        ApplicationClass.context = getApplicationContext();
        // Pushes arriving while the app is in the foreground are shown as system notifications,
        // and the SDK unsubscribes the device when the user turns notifications off.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new AppNotificationReceivedHandler())
                .setNotificationOpenedHandler(new AppNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    public static Context getAppContext(){
        return ApplicationClass.context;
    }

    private class AppNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Log.d("_BOXING", "notificationOpened: 1");

            // When StaticData reports a valid context, the tracked activity is closed first; a
            // WorkoutActivity goes through its backClick(null) instead of a plain finish().
            if(StaticData.isContextValid()) {
                Log.d("_BOXING", "notificationOpened: 2");
                Activity activity = StaticData.getActivity();
                if (activity != null) {
                    Log.d("_BOXING", "notificationOpened: 3");
                    if (activity instanceof WorkoutActivity) {
                        Log.d("_BOXING", "notificationOpened: 4");
                        ((WorkoutActivity)activity).backClick(null);
                    } else {
                        activity.finish();
                    }
                }
                Log.d("_BOXING", "notificationOpened: 5");

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity; with CLEAR_TASK, any activities already in that task are
                // removed, so MainActivity becomes its only screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                Log.d("_BOXING", "notificationOpened: 6");
            } else {
                // Without a valid context, MainActivity is started with the same flags, and
                // nothing is closed first.
                Log.d("_BOXING", "notificationOpened: 7");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            // The payload is handled after the navigation in both branches.
            OSNotificationPayload payload = result.notification.payload;

            String customKey = "url";
            String customDescKey = "description";
            String customData = "";
            String customDescription = "";
            // Both keys are required: JSONObject.getString throws JSONException when either is
            // missing, and then nothing is stored, not even a URL that was already read.
            if(payload.additionalData != null) {
                try {
                    Log.d("_BOXING", "notificationOpened: 8 " + payload.additionalData.toString());
                    customData = payload.additionalData.getString(customKey);
                    customDescription = payload.additionalData.getString(customDescKey);
                    String finalCustomData = customData;

                    if (!customData.startsWith("http")) {
                        finalCustomData = "https://" + finalCustomData;
                    }

                    Log.d("_BOXING", "notificationOpened: 9");
                    // The context is set before sharedData() is used, as in the received handler.
                    StaticData.setContext(getApplicationContext());
                    StaticData.sharedData().setOneSignalUrl(finalCustomData);
                    StaticData.sharedData().setOneSignalDescription(customDescription);
                    // One save() follows both setters, so the URL and the description are written
                    // together.
                    StaticData.sharedData().save();
                    Log.d("_BOXING", "notificationOpened: 10");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("_BOXING", "notificationOpened: 11 " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Runs when a push arrives and stores the same URL and description as the opened handler, so
     * the data is kept even if the user never opens the notification.
     */
    private class AppNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            Log.d("_BOXING", "notificationReceived: 1");

            notification.displayType = OSNotification.DisplayType.None;

            OSNotificationPayload payload = notification.payload;
            JSONObject additionalData = payload.additionalData;
            String customKey = "url";
            String customDescKey = "description";
            String customData = "";
            String customDescription = "";
            // A push with no additional data stores nothing and leaves any earlier URL and
            // description in place.
            if(additionalData != null) {
                Log.d("_BOXING", "notificationReceived: " + additionalData.toString());
                try {
                    customData = payload.additionalData.getString(customKey);
                    customDescription = payload.additionalData.getString(customDescKey);
                    String finalCustomData = customData;

                    if (!customData.startsWith("http")) {
                        finalCustomData = "https://" + finalCustomData;
                    }

                    Log.d("_BOXING", "notificationReceived: 2");
                    // A push may arrive before any screen has set the context (the app was closed).
                    StaticData.setContext(getApplicationContext());
                    StaticData.sharedData().setOneSignalUrl(finalCustomData);
                    StaticData.sharedData().setOneSignalDescription(customDescription);
                    StaticData.sharedData().save();
                } catch (JSONException e) {
                    Log.d("_BOXING", "notificationReceived: 3" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
