/*
 * Robolectric tests of the property list shown from the map activity. Before each test, the list
 * screen is opened through FavouritesTest's helpers, and the test waits for a first page of 10
 * rows with the progress bar hidden. Scrolling to the end loads the next page up to 12 rows;
 * refreshing goes back to 10, and tapping a row opens its detail. The second test reads the paging
 * flag from the MapViewModel the activity uses, to show that no page is asked for once the total
 * is reached.
 */
package com.SOLRERA.app

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.SOLRERA.app.FavouritesTest.Companion.openScreen
import com.SOLRERA.app.FavouritesTest.Companion.waitLaidOut
import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.map.activity.MapActivity
import com.SOLRERA.app.map.viewmodel.MapViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PropertyListTest {
    private lateinit var map: MapActivity
    private lateinit var list: RecyclerView

    @Before
    fun openList() {
        AccountSteps.startApp()
        map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        openScreen(map, R.id.navPropertyList)
        list = map.findViewById(R.id.rvPropertiesList)
        waitForRows(10)
    }

    /**
     * Both conditions must hold: the row count is reached and the progress bar is gone, so no load
     * is still running.
     */
    private fun waitForRows(count: Int) = waitLaidOut {
        list.adapter!!.itemCount == count && map.findViewById<View>(R.id.progressBar).visibility == View.GONE
    }

    private fun scrollToEnd() {
        // Scrolls to the last row and then runs 20 ms of the main looper, so the list's scroll
        // handling can ask for the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }

    /**
     * Only rows that are laid out have a view holder, and the !! fails the test for a row that has
     * not been bound.
     */
    private fun place(row: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView
        .findViewById<TextView>(R.id.tvPropLoc).text.toString()

    @Test
    fun pagesRefreshesAndOpensDetail() {
        assertEquals("Valley Road", place(0))
        scrollToEnd()
        waitForRows(12)
        // A second scroll is needed because row 11 only exists after the second page arrives.
        scrollToEnd()
        assertEquals("12 Beach Road", place(11))

        val swipe = map.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Calls the refresh listener stored in the layout's private field mListener, in place of a
        // swipe gesture. The list then goes back to the first page of 10 rows.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        waitForRows(10)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(map).nextStartedActivity
        assertEquals(PropertyDetailActivity::class.java.name, detail.component!!.className)
        // After the refresh, the first row is listing 12, and its id goes to the detail screen
        // under the extra key "true".
        assertEquals(12, detail.getIntExtra("true", 0))
    }

    // The page past total_properties comes back empty, and from then on no further page is asked for.
    @Test
    fun pagingStopsPastTotal() {
        // Asking for MapViewModel with the activity as owner returns the same instance the list
        // uses, so its paging flag can be read.
        val paging = ViewModelProvider(map, AndroidViewModelFactory.getInstance(map.application))
            .get(MapViewModel::class.java)
        scrollToEnd()
        waitForRows(12)
        // After the second page the flag is still true. The next scroll gets an empty page, still
        // with 12 rows, and the flag turns false.
        assertTrue(paging.shouldFetchAgain)
        scrollToEnd()
        waitForRows(12)
        assertFalse(paging.shouldFetchAgain)
    }
}
