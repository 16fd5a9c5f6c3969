/*
 * Logs the customkey value from an incoming OneSignal notification's additional data and changes
 * no app state.
 */
package com.SOLRERA.app.base

import android.util.Log
import com.onesignal.OSNotification
import com.onesignal.OneSignal

class TerraNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {
    override fun notificationReceived(notification: OSNotification) {

        val jsonData = notification.payload.additionalData
        if (jsonData != null) {
            // The null fallback makes a missing key skip the log.
            val customKey = jsonData.optString("customkey", null)
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: $customKey")
        }
    }
}
