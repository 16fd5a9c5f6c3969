/*
 * Robolectric tests of the property detail screen. Before each test, listing 1 is opened and the
 * test waits for its name to appear. The tests then cover the shown fields, the map marker and
 * camera, the photo gallery, contact form checks and sending, the dial and share intents, buttons
 * that do nothing while the listing has not loaded, a listing with no position or photos, and
 * server errors shown as toasts. Some tests reassign detail to a freshly opened listing, and text
 * and fillForm always read from the current one.
 */
package com.SOLRERA.app

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.PropertyDetail.fragment.ShowPropertiesFragment
import com.SOLRERA.app.util.PrefManager
import com.google.android.gms.maps.SupportMapFragment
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PropertyDetailTest {
    /**
     * Set in openListing and replaced by tests that open another listing, so the helpers follow
     * whichever screen was opened last.
     */
    private lateinit var detail: PropertyDetailActivity

    @Before
    fun openListing() {
        AccountSteps.startApp()
        detail = open(1)
        // The listing loads after the activity is set up, so the test waits until the name text is
        // filled in.
        TestServer.waitFor { text(R.id.tvPropertyName).isNotEmpty() }
    }

    private fun open(id: Int): PropertyDetailActivity {
        // The listing id travels under the extra key "true", the same key the map and list tests
        // read.
        val intent = Intent(RuntimeEnvironment.getApplication(), PropertyDetailActivity::class.java).putExtra("true", id)
        return Robolectric.buildActivity(PropertyDetailActivity::class.java, intent).setup().get()
    }

    private fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()

    /**
     * Sets all four fields at once, so a value left over from an earlier call is overwritten, and
     * then taps Submit.
     */
    private fun fillForm(name: String, phone: String, email: String, message: String) {
        mapOf(R.id.etName to name, R.id.etPhone to phone, R.id.etEmail to email, R.id.etComment to message)
            .forEach { (id, value) -> detail.findViewById<EditText>(id).setText(value) }
        detail.findViewById<View>(R.id.btnSubmit).performClick()
    }

    @Test
    fun showsListingAndActsOnIt() {
        assertEquals("THB18,500,000", text(R.id.tvPrice))
        assertEquals("Beach Villa Sunrise", text(R.id.tvPropertyName))
        assertEquals("12 Beach Road", text(R.id.tvAddress))
        assertEquals("Listing ID : 5001", text(R.id.tvListingId))
        assertEquals("Mali Chan", text(R.id.tvAgentName))
        val map = detail.supportFragmentManager.findFragmentById(R.id.propertyDetailMap) as SupportMapFragment
        val marker = (map.view as ViewGroup).getChildAt(0)
        // The sum of the marker's offsets must be within 0.5 px of zero, so the marker sits with
        // no translation.
        assertEquals(0f, Math.abs(marker.translationX) + Math.abs(marker.translationY), 0.5f)
        // The camera target is expected at latitude 9.531 and longitude 100.065.
        map.getMapAsync { it!!.cameraPosition.target.run { assertEquals(9.531 to 100.065, latitude to longitude) } }

        detail.findViewById<View>(R.id.ivProperties).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = detail.supportFragmentManager.findFragmentById(R.id.galleryImageContainer) as ShowPropertiesFragment
        // The gallery opened from the photo button holds three images for this listing.
        assertEquals(3, gallery.requireView().findViewById<ViewPager>(R.id.vpPropertyImages).adapter!!.count)
        detail.onBackPressed()

        // Counts the server's messages for listing 1 first, so that only the ones this test sends
        // are examined later.
        val sent = TestServer.server.messagesFor(1).size
        fillForm("", "+66812345678", "ann@example.com", "Is it still for sale?")
        // An empty name stops the form with the enter_name error on the name field.
        assertEquals(detail.getString(R.string.enter_name), detail.findViewById<EditText>(R.id.etName).error)
        fillForm("Ann Lee", "+66812345678", "ann@example.com", "Is it still for sale?")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "Your message has been sent to the agent" }
        // drop(sent) skips the earlier messages, and single() requires exactly one new message.
        val message = TestServer.server.messagesFor(1).drop(sent).single()
        assertEquals("Ann Lee", message["name"].asString)
        assertEquals(1, message["property_id"].asInt)

        detail.findViewById<View>(R.id.ivCall).performClick()
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The call button opens the dialer with the number already filled in; it does not place a
        // call.
        assertEquals("tel:+66771000001", dial.dataString)

        detail.findViewById<View>(R.id.ivShare).performClick()
        // Sharing starts a chooser, and the actual send intent is inside it under EXTRA_INTENT.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val shared = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.startsWith("12 Beach Road") && shared.contains("https://solrera.example/details/1"))
    }

    // The form's checks run in order and the first failing field gets its error; nothing is sent.
    @Test
    fun contactFormRefusesEachMissingField() {
        val sent = TestServer.server.messagesFor(1).size
        // Each row holds the phone, email and message, then the field that should carry the error
        // and the expected error text. For example, phone "12ab" fails with valid_mobile, email
        // "ann@" fails with enter_valid_email, and a message of a single space fails with
        // enter_comment.
        listOf(
            arrayOf("", "", "", R.id.etPhone, R.string.enter_phone),
            arrayOf("12ab", "", "", R.id.etPhone, R.string.valid_mobile),
            arrayOf("+66812345678", "", "", R.id.etEmail, R.string.enter_email),
            arrayOf("+66812345678", "ann@", "", R.id.etEmail, R.string.enter_valid_email),
            arrayOf("+66812345678", "ann@example.com", " ", R.id.etComment, R.string.enter_comment)
        ).forEach { case ->
            fillForm("Ann Lee", case[0] as String, case[1] as String, case[2] as String)
            assertEquals(detail.getString(case[4] as Int), detail.findViewById<EditText>(case[3] as Int).error)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Runs any queued work first and then checks that none of the five failed submissions
        // reached the server.
        assertEquals(sent, TestServer.server.messagesFor(1).size)
    }

    // Opened offline the listing never arrives, so the buttons have nothing to act on.
    @Test
    fun buttonsWaitForTheListing() {
        // No active network is reported from here on, so the listing opened on the next line never
        // loads.
        shadowOf(detail.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        detail = open(1)
        listOf(R.id.ivShare, R.id.ivCall, R.id.ivFavourite, R.id.btnSubmit).forEach { detail.findViewById<View>(it).performClick() }
        // None of the four taps started an activity, because there is no listing to act on.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    // A listing with no map position and no image count opens; its gallery is empty.
    @Test
    fun listingWithoutPositionOrPhotos() {
        detail = open(13)
        TestServer.waitFor { text(R.id.tvPropertyName) == "Plot Awaiting Survey" }
        // With no image count, the counter shows "_".
        assertEquals("_", text(R.id.imageCount))
        detail.findViewById<View>(R.id.ivProperties).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = detail.supportFragmentManager.findFragmentById(R.id.galleryImageContainer) as ShowPropertiesFragment
        // The gallery opens with an adapter of zero pages, not with no adapter.
        assertEquals(0, gallery.requireView().findViewById<ViewPager>(R.id.vpPropertyImages).adapter!!.count)
    }

    // A session the server no longer knows: the contact form and the favourite show the server's reply.
    @Test
    fun httpErrorsShowTheServersMessage() {
        // Marks the session as logged in with a token the server rejects, so both requests get an
        // Unauthorized reply.
        PrefManager.getInstance(detail).run { setKeyIsLogin(true); keyAuthToken = "expired" }
        fillForm("Ann Lee", "+66812345678", "ann@example.com", "Is it still for sale?")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast()?.contains("Unauthorized") == true }
        // Clears the toast from the contact form, so the next wait can only pass on the
        // favourite's own toast.
        ShadowToast.reset()
        detail.findViewById<View>(R.id.ivFavourite).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast()?.contains("Unauthorized") == true }
    }
}
