// Stands in for OneSignal 3.x's OSNotification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
