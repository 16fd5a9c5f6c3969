/*
 * Splash screen that shows its layout and starts the Firebase and Mobile Ads SDKs. It then queues
 * a delayed switch to MapActivity on a Handler. The splash finishes itself once MapActivity
 * starts. If the activity is destroyed before the delay ends, onDestroy drops the queued launch.
 */
package com.SOLRERA.app.splash.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.SOLRERA.app.R
import com.SOLRERA.app.map.activity.MapActivity
import com.SOLRERA.app.util.PrefManager
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp

class SplashActivity: AppCompatActivity() {

    private lateinit var mContext: Context
    private lateinit var mPrefManager: PrefManager
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mContext = this
        // getInstance builds a fresh PrefManager and replaces the shared companion instance on
        // every call.
        mPrefManager = PrefManager.getInstance(mContext)

        // initialize Firebase sdk
        FirebaseApp.initializeApp(mContext)
        MobileAds.initialize(mContext, getString(R.string.admob_app_id))

        handlerCall()
    }

    private fun handlerCall() {
        // Waits two seconds on the main thread's looper, since onCreate runs there, then opens the
        // map, unless the splash is destroyed first.
        handler.postDelayed({
            startActivity()
        }, 2000)
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // queued MapActivity launch.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startActivity() {
        val intent = Intent(this, MapActivity::class.java)
        // Finishing right after the start keeps the splash off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
