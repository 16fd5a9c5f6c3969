/*
 * Robolectric test of saving and removing a favourite. A new user taps the heart on a detail
 * screen, signs in, and the result is fed back so the save goes through. The map's favourites
 * screen must then list the property, and removing it from a reopened detail must change that
 * screen. Every wait polls a condition through TestServer.waitFor.
 */
package com.SOLRERA.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.AccountSteps.signIn
import com.SOLRERA.app.AccountSteps.signUp
import com.SOLRERA.app.AccountSteps.startApp
import com.SOLRERA.app.AccountSteps.started
import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.login.activity.SignInActivity
import com.SOLRERA.app.map.activity.MapActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @Before
    fun setUp() = startApp()

    companion object {
        // Used for both sign-up and the later sign-in, so the two match.
        const val PASSWORD = "secret12"

        /** Signs in through the SignInActivity that [from] has just started, and hands its result back. */
        fun signInFor(from: Activity, email: String) {
            val (intent, screen) = started(from, SignInActivity::class.java)
            signIn(screen, email, PASSWORD)
            // The sign-in screen finishing means its result is ready to pass back.
            TestServer.waitFor { screen.isFinishing }
            // Robolectric does not pass results between activities on its own, so receiveResult
            // gives the sign-in result to onActivityResult of [from].
            shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        }

        /** Opens a drawer screen of [map] and lets it lay out. */
        fun openScreen(map: MapActivity, item: Int) {
            map.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun waitLaidOut(done: () -> Boolean) = TestServer.waitFor {
            // Each poll runs 20 ms of main-looper work, so posted layout and adapter updates
            // happen between checks.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            done()
        }
    }

    private fun waitLoaded(detail: PropertyDetailActivity) =
        TestServer.waitFor { detail.findViewById<TextView>(R.id.tvPropertyName).text.isNotEmpty() }

    @Test
    fun heartAddsAndRemovesFavourite() {
        signUp("fav@tdetail.test", PASSWORD, "Fay")
        val intent = Intent(RuntimeEnvironment.getApplication(), PropertyDetailActivity::class.java).putExtra("true", 2)
        val detail = Robolectric.buildActivity(PropertyDetailActivity::class.java, intent).setup().get()
        waitLoaded(detail)
        // Tapping the heart while signed out opens the sign-in screen that signInFor then
        // completes.
        detail.findViewById<View>(R.id.ivFavourite).performClick()
        signInFor(detail, "fav@tdetail.test")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "Favorite List Updated!" }

        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        openScreen(map, R.id.navFavourites)
        val favourites = map.findViewById<RecyclerView>(R.id.rvFavourite)
        // itemCount shows that the data arrived and childCount that the row was laid out, so
        // getChildAt(0) returns that row.
        waitLaidOut { favourites.adapter!!.itemCount == 1 && favourites.childCount == 1 }
        val row = favourites.getChildAt(0)
        assertEquals("5 Market Lane", row.findViewById<TextView>(R.id.tvPropLoc).text.toString())

        row.findViewById<View>(R.id.propertyItemImage).performClick()
        // Tapping the row's image must start a detail activity from the map; started gives back
        // its intent and the built activity.
        val (opened, again) = started(map, PropertyDetailActivity::class.java)
        waitLoaded(again)
        again.findViewById<View>(R.id.ivFavourite).performClick()
        TestServer.waitFor { ShadowToast.showedToast("Favorite property removed!") }
        // The result goes back with no data; the test then waits for imageview_cons_layout to
        // appear once the only favourite is gone.
        shadowOf(map).receiveResult(opened, shadowOf(again).resultCode, null)
        TestServer.waitFor { map.findViewById<View>(R.id.imageview_cons_layout).visibility == View.VISIBLE }
    }
}
