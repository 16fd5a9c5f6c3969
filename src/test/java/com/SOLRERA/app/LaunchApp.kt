package com.SOLRERA.app

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.SOLRERA.app.splash.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The host's part only: starts the launcher activity, lets its delay pass and prints the screen the
 * app opened. Run with `mvn -B test -Dtest=LaunchApp`; without api.base.url set it starts the
 * stand-in server itself.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        if (System.getProperty("api.base.url") == null) TestServer.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val opened = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(opened.component!!.className) as Class<AppCompatActivity>
        val activity = Robolectric.buildActivity(screen, opened).setup().get()
        val map = activity.supportFragmentManager.findFragmentById(R.id.mapFragment)!!.view as ViewGroup
        TestServer.waitFor { map.childCount > 0 }
        println("Screen: ${screen.simpleName}")
        println("Title: ${activity.findViewById<Toolbar>(R.id.dashboardToolbar).title}")
        for (i in 0 until map.childCount) println("Listing: ${(map.getChildAt(i) as TextView).text}")
    }
}
