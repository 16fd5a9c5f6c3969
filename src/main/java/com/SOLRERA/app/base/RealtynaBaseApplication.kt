/*
 * Application entry point that, on creation, opens the app's general shared preferences and
 * publishes itself as a static context. It then configures OneSignal push notifications with the
 * app's opened and received handlers. Other classes reach the context through getAppContext, which
 * returns null until onCreate has run.
 */
package com.SOLRERA.app.base

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.SOLRERA.app.util.ApiConstant
import com.onesignal.OneSignal

class RealtynaBaseApplication : Application() {

    lateinit var terraPreferences: SharedPreferences

    override fun onCreate() {
        super.onCreate()
        // Unset until onCreate runs; the file is private to this app.
        terraPreferences = getSharedPreferences(ApiConstant.SHARED_PREFERENCE_GENERAL_NAME, Context.MODE_PRIVATE)
        setAppContext(this)
        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications. The device is unsubscribed while the user has notifications disabled.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).setNotificationOpenedHandler(TerraNotificationOpenedHandler()).setNotificationReceivedHandler(
                TerraNotificationReceivedHandler()).unsubscribeWhenNotificationsAreDisabled(true).init()
    }

    companion object {

        private var appContext: Context? = null

        private fun setAppContext(mAppContext: Context) {
            appContext = mAppContext
        }

        fun getAppContext(): Context? {
            return appContext
        }

    }
}
