/*
 * Checks one saved search across two map screens. A search named in the map's search dialog is
 * saved only after signing in, and an empty name is refused. A second map opened at another point
 * then lists the search in the favourites' second tab. Tapping it shows the matching listing,
 * centred, with nothing left on the fragment back stack. Removing it through the row's cross and a
 * confirm dialog ends with the search layout visible again.
 */
package com.SOLRERA.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.FavouritesTest.Companion.openScreen
import com.SOLRERA.app.FavouritesTest.Companion.waitLaidOut
import com.SOLRERA.app.MapTest.Companion.mapView
import com.SOLRERA.app.MapTest.Companion.markers
import com.SOLRERA.app.MapTest.Companion.openMap
import com.SOLRERA.app.map.activity.MapActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SavedSearchTest {
    @Before
    fun setUp() = AccountSteps.startApp()

    /**
     * Depth-first walk of the view tree that returns the first EditText it meets, or null when
     * there is none.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    private fun savedSearches(map: MapActivity): RecyclerView {
        openScreen(map, R.id.navFavourites)
        map.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val searches = map.findViewById<RecyclerView>(R.id.rvSearch)
        // Idles until exactly one saved-search row is laid out, the one search this test saves.
        waitLaidOut { searches.childCount == 1 }
        return searches
    }

    @Test
    fun savesListsOpensAndRemovesSearch() {
        AccountSteps.signUp("saver@tdetail.test", FavouritesTest.PASSWORD, "Sid")
        val cape = openMap(9.43, 100.05)
        shadowOf(cape).clickMenuItem(R.id.actionSearch)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = editText(dialog.window!!.decorView)!!
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        input.setText("Cape")
        ok.performClick()
        FavouritesTest.signInFor(cape, "saver@tdetail.test")
        input.setText("")
        ok.performClick()
        // The toast text is the app's own string resource, not the server's "Query is required"
        // reply, so the empty name never reached the server.
        assertEquals(cape.getString(R.string.PLEASE_FILL_ALL_FIELDS), ShadowToast.getTextOfLatestToast())
        input.setText("Cape")
        ok.performClick()
        // This is the server's searchQuery message when is_save is 1. Any other request only gets
        // "Saved searches" back.
        TestServer.waitFor { ShadowToast.showedToast("Search query saved!") }
        assertFalse(dialog.isShowing)

        val town = openMap(9.53, 100.06)
        // The listing is not among the markers before the saved search is applied, so its marker
        // below comes from the search.
        assertFalse("South Cape House" in markers(town))
        val row = savedSearches(town).getChildAt(0)
        assertEquals("Cape", row.findViewById<TextView>(R.id.tvSavedSearch).text.toString())
        row.findViewById<View>(R.id.clSavedSearch).performClick()
        TestServer.waitFor { markers(town) == listOf("South Cape House") }
        // Each marker label is offset from the map view's centre by its distance from the camera
        // target. Offsets within half a pixel of zero mean the camera sits on the listing.
        mapView(town).getChildAt(0).run { assertEquals(0f, translationX, 0.5f); assertEquals(0f, translationY, 0.5f) }
        assertEquals(0, town.supportFragmentManager.backStackEntryCount)

        savedSearches(town).getChildAt(0).findViewById<View>(R.id.ivCross).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { town.findViewById<View>(R.id.search_cons_layout).visibility == View.VISIBLE }
    }
}
