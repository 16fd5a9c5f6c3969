/*
 * Robolectric tests of the map screen. They check the splash screen's delay before it opens the
 * map, which listings appear as markers around a device location, that dragging the map brings up
 * a different listing, and that tapping a marker opens a preview page that links to the listing's
 * detail. They also check that the ad image opens a web view. openMap and markers are shared with
 * FilterTest: openMap places a last-known GPS fix and then builds the map activity, and markers
 * reads the label of each child of the map fragment's view.
 */
package com.SOLRERA.app

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.map.activity.MapActivity
import com.SOLRERA.app.map.activity.WebViewActivity
import com.SOLRERA.app.splash.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * The marker labels expected around the default location, in child order; preview() relies on
     * this order to find "Town House" by index.
     */
    private val near = listOf("Sea View Penthouse", "Family Apartment", "Hill Plot", "Town House", "Pool Villa for Rent",
        "Studio near the Pier", "Hillside House", "Old Town Apartment", "Beach Villa Sunrise")

    companion object {
        /** For the map's and filters' tests: a device location beside the listings, and the map's marker labels. */
        fun openMap(lat: Double = 9.53, lng: Double = 100.06): MapActivity {
            val app = RuntimeEnvironment.getApplication()
            val loc = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 }
            // The fix is stored before the activity is built, so it is already there when the map
            // asks for a location while starting up.
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc)
            val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
            // The activity comes back only once at least one marker has appeared.
            TestServer.waitFor { markers(map).isNotEmpty() }
            return map
        }

        fun mapView(map: MapActivity) = map.supportFragmentManager.findFragmentById(R.id.mapFragment)!!.view as ViewGroup

        // Every child of the map fragment's view is cast to TextView; a child of any other type
        // would make this throw.
        fun markers(map: MapActivity) = (0 until mapView(map).childCount).map { (mapView(map).getChildAt(it) as TextView).text.toString() }
    }

    @Before
    fun server() {
        AccountSteps.startApp()
    }

    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing has started after 1900 ms. After 100 ms more (2000 ms in all) the map activity
        // is started and the splash screen is finishing.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(MapActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun map() {
        val map = openMap()
        assertEquals(near, markers(map))
        // Drag the map down 350 px: its centre moves about 0.06° north, next to North Bay.
        val wrapper = mapView(map).parent as View
        val t = SystemClock.uptimeMillis()
        // Down at y=20, then a move and an up at y=370: a downward drag of 350 px at a fixed x of
        // 10.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 370f, MotionEvent.ACTION_UP to 370f))
            wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        TestServer.waitFor { markers(map) == listOf("North Bay Villa") }
    }

    @Test
    fun preview() {
        val map = openMap()
        (mapView(map).getChildAt(near.indexOf("Town House")) as TextView).performClick()
        val pager = map.findViewById<ViewPager>(R.id.previewPager)
        // Runs the queued work the marker tap started, so the preview pager is shown and laid out
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, pager.visibility)
        // A ViewPager keeps neighbouring pages as children too. The page whose left edge equals
        // the pager's scroll offset is the one on screen.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }
        assertEquals("THB5,600,000", page.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("17 Temple Road", page.findViewById<TextView>(R.id.tvPropLoc).text.toString())
        page.findViewById<ImageView>(R.id.propertyItemImage).performClick()
        val detail = shadowOf(map).nextStartedActivity
        assertEquals(PropertyDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen gets the listing id under the extra key "true"; the Town House preview
        // carries 6.
        assertEquals(6, detail.getIntExtra("true", 0))
    }

    @Test
    fun ads() {
        val map = openMap()
        val ad = map.findViewById<ImageView>(R.id.ivCustomAd)
        // The ad image only becomes visible after its data arrives, so the test waits before
        // tapping it.
        TestServer.waitFor { ad.visibility == View.VISIBLE }
        ad.performClick()
        val web = shadowOf(map).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://solrera.example/offers", web.getStringExtra("click_url"))
    }
}
