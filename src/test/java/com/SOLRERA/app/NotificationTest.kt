/*
 * Calls the app's OneSignal handlers directly with hand-built notifications. Opening a
 * notification whose data holds propertyID "7" stores "7" through PrefManager.apiKey and starts
 * the splash activity. Receiving one whose data holds customkey "deal" writes a log line under the
 * tag "OneSignalExample" that ends with that value.
 */
package com.SOLRERA.app

import com.SOLRERA.app.splash.activity.SplashActivity
import com.SOLRERA.app.util.PrefManager
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * Wraps the given JSON text as the payload's additional data, which is where both handlers
     * look for their keys.
     */
    private fun notification(data: String) = OSNotification().apply {
        payload = OSNotificationPayload().apply { additionalData = JSONObject(data) }
    }

    @Test
    fun notifications() {
        val app = RuntimeEnvironment.getApplication()
        OneSignal.getNotificationOpenedHandler().notificationOpened(OSNotificationOpenResult().apply {
            notification = notification("""{"propertyID":"7"}""")
            // The action type is set to Opened, the action the open handler is given here.
            action = OSNotificationAction().apply { type = OSNotificationAction.ActionType.Opened }
        })
        assertEquals("7", PrefManager.getInstance(app).apiKey)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        OneSignal.getNotificationReceivedHandler().notificationReceived(notification("""{"customkey":"deal"}"""))
        // Checks only the end of the message, so any prefix the handler writes before "value:
        // deal" is accepted.
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").any { it.msg.endsWith("value: deal") })
    }
}
