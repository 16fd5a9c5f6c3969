// Stands in for OneSignal 3.x's OSNotificationOpenResult.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
