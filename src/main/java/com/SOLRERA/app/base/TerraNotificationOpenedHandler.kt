/*
 * Handles a tapped OneSignal notification. It copies the payload's propertyID into PrefManager's
 * apiKey, logs button actions and then starts SplashActivity from the application context. It
 * depends on RealtynaBaseApplication.onCreate having run first, because the context comes from
 * that class's static getter.
 */
package com.SOLRERA.app.base

import android.content.Intent
import android.util.Log
import com.SOLRERA.app.splash.activity.SplashActivity
import com.SOLRERA.app.util.PrefManager
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

class TerraNotificationOpenedHandler : OneSignal.NotificationOpenedHandler {

    var customKey: String? = null
    private lateinit var mPrefManager: PrefManager

    override fun notificationOpened(result: OSNotificationOpenResult) {
        val actionType = result.action.type
        val data = result.notification.payload.additionalData
        if (data != null) {
            // The !! throws if the application context has not been set yet.
            mPrefManager = PrefManager.getInstance(RealtynaBaseApplication.getAppContext()!!)
            // When propertyID is absent, optString gives an empty string, so apiKey is overwritten
            // with that value.
            customKey = data.optString("propertyID")
            if (customKey != null)
                Log.e("OneSignalExample", "customkey set with value: $customKey")
            mPrefManager.apiKey = customKey!!
        }

        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID)


        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        // REORDER_TO_FRONT brings an existing SplashActivity forward instead of stacking a new
        // one.
        val intent = Intent(RealtynaBaseApplication.getAppContext(), SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        RealtynaBaseApplication.getAppContext()?.startActivity(intent)

    }
}
