/*
 * Robolectric tests of the filter screen. The first test follows the whole round trip: it opens
 * the filter screen from the map's filter action, picks a listing type, bedrooms, minimum price
 * and a neighbourhood, and reads the Filters parcel from the result intent. It then feeds that
 * result back to the map and waits for the markers to change, and it also reopens the screen,
 * resets it and cancels. The second test writes Filters and TerraSettings to a Parcel and reads
 * them back. The third checks that empty price and area fields map to null in both directions.
 */
package com.SOLRERA.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import com.SOLRERA.app.filter.activity.FilterActivity
import com.SOLRERA.app.map.network.request.Filters
import com.SOLRERA.app.map.network.request.Order
import com.SOLRERA.app.map.network.response.PropertyTagsItem
import com.SOLRERA.app.map.network.response.TerraSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterTest {
    /**
     * Runs before every test, so each one starts from startApp's state with real spinner selection
     * turned on.
     */
    @Before
    fun server() {
        AccountSteps.startApp()
        // Robolectric's own spinner reports a selection at once with no view; the real one waits for layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /**
     * Runs every task queued on the main looper, so posted UI work such as a group expansion or a
     * reset is finished before the test asserts on it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(intent: Intent): FilterActivity {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        val filter = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        // Callers read the expandable list's adapter right after opening, so this blocks until one
        // has been set.
        TestServer.waitFor { filter.findViewById<ExpandableListView>(R.id.expandableListView).expandableListAdapter != null }
        return filter
    }

    /**
     * Lists every spinner entry as text, including position 0, which in these spinners is the
     * heading (for example "Listing Type") and not a real choice.
     */
    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    private fun Activity.text(id: Int) = findViewById<EditText>(id).text.toString()

    /**
     * Reads the tag of the checked radio button in the group; the assertions below compare it with
     * "2" after reopening and "0" after Reset.
     */
    private fun Activity.checkedTag(id: Int) = findViewById<RadioGroup>(id).run { findViewById<RadioButton>(checkedRadioButtonId).tag }

    @Test
    fun filters() {
        val map = MapTest.openMap()
        map.findViewById<View>(R.id.actionFilter).performClick()
        // Keeps the intent the map started for a result, because receiveResult further down needs
        // it to route each filter result back to the map.
        val started = shadowOf(map).nextStartedActivityForResult
        var filter = open(started.intent)
        val listingType = filter.findViewById<Spinner>(R.id.listing_type_spinner)
        // Position 2 is "For Rent", which is why setSelection(2) is used below.
        assertEquals(listOf("Listing Type", "For Sale", "For Rent"), items(listingType))
        assertEquals(listOf("Property Type", "Villa", "Apartment", "House", "Land"), items(filter.findViewById(R.id.property_type_spinner)))
        val list = filter.findViewById<ExpandableListView>(R.id.expandableListView)
        val adapter = list.expandableListAdapter
        // Each pair is a group title and its child count; all three groups hold three entries.
        assertEquals(listOf("Neighbourhood" to 3, "Appliances" to 3, "Property Tags" to 3),
            (0 until adapter.groupCount).map { adapter.getGroup(it) to adapter.getChildrenCount(it) })

        // For Rent, 2+ bedrooms, from 40,000, in the Old Town: only the Family Apartment.
        listingType.setSelection(2)
        // The button with tag "2" stands for two or more bedrooms, and its tag is what checkedTag
        // returns later.
        filter.findViewById<RadioGroup>(R.id.bedroomsRadioGroup).findViewWithTag<RadioButton>("2").performClick()
        filter.findViewById<EditText>(R.id.min_range_edittext).setText("40000")
        // Expands the Neighbourhood group. The idle() call after it lets the rows be laid out as
        // children of the list before the test searches them.
        list.expandGroup(0)
        idle()
        // single() fails the test if no CheckBox labelled "Old Town", or more than one, is on
        // screen.
        val oldTown = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<CheckBox>().single { it.text == "Old Town" }
        oldTown.performClick()
        // Scrolling hands Old Town's checkbox to the Beachfront row; Old Town stays chosen.
        adapter.getChildView(0, 0, false, oldTown, list)
        // Done puts the chosen Filters into the result intent under "FILTERS_DATA_KEY" and sets
        // RESULT_OK, as the next two lines check.
        filter.findViewById<Button>(R.id.btnDone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        val chosen = shadowOf(filter).resultIntent.getParcelableExtra<Filters>("FILTERS_DATA_KEY")!!
        // Expected values: listing type 2 (For Rent), bedrooms 2, minimum price 40000, and exactly
        // one neighbourhood id, 12.
        assertEquals(listOf(2, 2, 40000, 12), listOf(chosen.listingType, chosen.bedrooms, chosen.minPrice, chosen.neighbourhood.single()))
        // Robolectric does not pass a finished activity's result back by itself, so the map is
        // handed the filter's result intent here as if it had come back.
        shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        TestServer.waitFor { MapTest.markers(map) == listOf("Family Apartment") }

        // Opened again it shows them; Reset clears them; Back cancels.
        map.findViewById<View>(R.id.actionFilter).performClick()
        // The map starts a new filter screen, and its intent carries the filters chosen last time,
        // which the next assertion expects to see restored.
        filter = open(shadowOf(map).nextStartedActivityForResult.intent)
        // The restored state is spinner position 2, radio tag "2" and minimum price text "40000".
        assertEquals(listOf(2, "2", "40000"), listOf(filter.findViewById<Spinner>(R.id.listing_type_spinner).selectedItemPosition,
            filter.checkedTag(R.id.bedroomsRadioGroup), filter.text(R.id.min_range_edittext)))
        filter.findViewById<Button>(R.id.btnReset).performClick()
        idle()
        // After Reset the spinner is back on its heading (0), the radio tag is "0" and the minimum
        // price field is empty.
        assertEquals(listOf(0, "0", ""), listOf(filter.findViewById<Spinner>(R.id.listing_type_spinner).selectedItemPosition,
            filter.checkedTag(R.id.bedroomsRadioGroup), filter.text(R.id.min_range_edittext)))
        // Back leaves the screen with RESULT_CANCELED and no Filters, and the activity finishes.
        filter.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).resultCode)
        assertTrue(filter.isFinishing)
        shadowOf(map).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled result leaves the map's markers exactly as the earlier Done left them.
        assertEquals(listOf("Family Apartment"), MapTest.markers(map))

        // Reset, living area from 200, Done: still around the map's centre, so not North Bay Villa.
        map.findViewById<View>(R.id.actionFilter).performClick()
        filter = open(shadowOf(map).nextStartedActivityForResult.intent)
        // Reset first, so that the minimum living area of 200 is the only filter sent.
        filter.findViewById<Button>(R.id.btnReset).performClick()
        filter.findViewById<EditText>(R.id.min_area_edittext).setText("200")
        filter.findViewById<Button>(R.id.btnDone).performClick()
        shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        // Only these three listings match; the exact list comparison also fixes their order.
        TestServer.waitFor { MapTest.markers(map) == listOf("Sea View Penthouse", "Pool Villa for Rent", "Beach Villa Sunrise") }
    }

    @Test
    fun parcelRoundTrips() {
        // Writes the value, rewinds to position 0 and reads it back with the creator. It also
        // asserts that reading stops at the same byte position where writing stopped, so a field
        // written but not read (or the reverse) fails even when equality holds.
        fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
            val parcel = Parcel.obtain()
            value.writeToParcel(parcel, 0)
            val end = parcel.dataPosition()
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel).also { assertEquals(end, parcel.dataPosition()) }
        }
        // Every field is filled in, including the three id lists and a sort order.
        val full = Filters(3, 500000, 100, 250, 50, 7, 8, 2, 9.53, 100.06, 5, 1, 2,
            arrayListOf(11, 12), arrayListOf(21), arrayListOf(31, 32, 33), Order("ASC", "price"))
        // The four nullable range fields are null and the lists are empty, which checks that nulls
        // survive the parcel.
        val empty = Filters(0, null, null, null, null, 0, 0, 0, 0.0, 0.0, 0, 0, 0, arrayListOf(), arrayListOf(), arrayListOf(), Order("DESC", "id"))
        assertEquals(full, roundTrip(full, Filters.CREATOR))
        assertEquals(empty, roundTrip(empty, Filters.CREATOR))

        // Builds tag items with a lowercase key, the display name and an id counted from 1. For
        // example, tags("Dishwasher", "Oven") gives dishwasher/Dishwasher/1 and oven/Oven/2, and
        // tags() gives an empty list.
        fun tags(vararg names: String) = ArrayList(names.mapIndexed { i, n -> PropertyTagsItem(n.lowercase(), n, i + 1) })
        val settings = TerraSettings(tags("Residential"), tags("Dishwasher", "Oven"), tags(), tags("Beachfront"),
            tags("For Sale", "For Rent"), 30000000, tags("Pool", "Sea view", "Garden"))
        // Checks the middle property tag, so the round trip must carry isChecked as well as the
        // tag data.
        settings.propertyTags[1].isChecked = true
        val back = roundTrip(settings, TerraSettings.CREATOR)
        assertEquals(settings, back)
        // Only index 1 comes back checked, so the flag is not lost on the way through the parcel.
        assertEquals(listOf(false, true, false), back.propertyTags.map { it.isChecked })
    }

    @Test
    fun rangeFieldsEmptyAreNull() {
        val app = RuntimeEnvironment.getApplication()
        // Only the maximum price (200) and the minimum area (10) are set; the other two range
        // fields are null.
        val given = Filters(0, 200, null, null, 10, 0, 0, 0, 0.0, 0.0, 0, 0, 0, arrayListOf(), arrayListOf(), arrayListOf(), Order("DESC", "id"))
        val filter = open(Intent(app, FilterActivity::class.java).putExtra(FilterActivity.FILTERS_DATA, given))
        // A null range field is shown as an empty text field, not as "null" or "0".
        assertEquals(listOf("", "200", "10", ""), listOf(R.id.min_range_edittext, R.id.max_range_edittext,
            R.id.min_area_edittext, R.id.max_area_edittext).map { filter.text(it) })
        // Clearing the maximum price should turn it back into null, while the 90 typed for the
        // maximum area should come back as the number 90.
        filter.findViewById<EditText>(R.id.max_range_edittext).setText("")
        filter.findViewById<EditText>(R.id.max_area_edittext).setText("90")
        filter.findViewById<Button>(R.id.btnDone).performClick()
        val back = shadowOf(filter).resultIntent.getParcelableExtra<Filters>("FILTERS_DATA_KEY")!!
        assertEquals(listOf(null, null, 10, 90), listOf(back.minPrice, back.maxPrice, back.minArea, back.maxArea))
    }
}
