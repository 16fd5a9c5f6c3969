// Stands in for OneSignal 3.x's OSNotificationPayload: the notification's custom data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
