// Stand-in for OneSignal 3.x (com.onesignal), not served here: the payload with the push's additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
