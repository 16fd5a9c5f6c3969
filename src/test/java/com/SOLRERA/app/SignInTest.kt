/*
 * Holds the account steps that several tests share, and the sign-in tests. AccountSteps creates
 * users straight through the server's sign-up endpoint and opens My account from MapActivity's
 * drawer. It also takes each activity started for a result, returning both the intent and a built
 * instance. Each test calls startApp first so the server and view-model factory are ready. The
 * sign-in test walks through an invalid e-mail, a wrong password, a request held past the client's
 * timeout, a remembered login refilled on the next screen, and its removal once Remember me is
 * unticked.
 */
package com.SOLRERA.app

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import com.SOLRERA.app.AccountSteps.openSignIn
import com.SOLRERA.app.AccountSteps.signIn
import com.SOLRERA.app.AccountSteps.signUp
import com.SOLRERA.app.AccountSteps.startApp
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.activity.SignInActivity
import com.SOLRERA.app.login.model.LoginDataResponse
import com.SOLRERA.app.login.model.UserData
import com.SOLRERA.app.map.activity.MapActivity
import com.SOLRERA.app.util.PrefManager
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The account steps these tests share. */
object AccountSteps {
    /**
     * Starts the server and lets the view-model factory take this test's Application: it keeps the
     * first one it is given, which in a JVM shared by tests is an earlier test's.
     */
    fun startApp() {
        // Reading the lazy property starts the server once per JVM and sets the base URL system
        // properties before any activity is built.
        TestServer.server
        // The field is static, so setBoolean takes null as its receiver.
        AndroidViewModelFactory::class.java.getDeclaredField("notInitialized").apply { isAccessible = true }.setBoolean(null, true)
    }

    /** Creates a user through the server's sign-up endpoint. */
    fun signUp(email: String, password: String, name: String) {
        val http = URL(TestServer.server.baseUrl() + "sign-up").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        // Values go into the JSON as they are, with no escaping, so they must hold no quotes or
        // backslashes.
        http.outputStream.use { it.write("""{"email":"$email","password":"$password","user_name":"$name"}""".toByteArray()) }
        // The server answers HTTP 200 even when it refuses, so only the status field tells. For
        // example, an e-mail that is already registered gives status false, and check throws
        // IllegalStateException.
        check(http.inputStream.reader().readText().contains("\"status\":true"))
    }

    /** MapActivity with My account opened through its drawer. */
    fun openMyAccount(): MapActivity {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(map.findViewById(R.id.navigationView))
        map.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.navMyAccount, 0)
        // Idles the main looper until the account screen's login view is in the layout.
        TestServer.waitFor { map.findViewById<View?>(R.id.accountLogin) != null }
        return map
    }

    /** SignInActivity as My account's login button starts it, and the intent it was started with. */
    fun openSignIn(map: MapActivity = openMyAccount()): Pair<Intent, SignInActivity> {
        map.findViewById<View>(R.id.accountLogin).performClick()
        return started(map, SignInActivity::class.java)
    }

    /** Opens the screen the activity started for a result, as Android would. */
    fun <T : Activity> started(from: Activity, cls: Class<T>): Pair<Intent, T> {
        // Each call takes one entry from the shadow's queue of started-for-result activities. If
        // none was started, the call fails on a null result.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        // Building the activity from the very intent that was sent keeps the caller's extras and
        // lets the caller match a result to it later.
        return intent to Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Types the credentials into SignInActivity and taps its login button. */
    fun signIn(screen: SignInActivity, email: String, password: String) {
        screen.findViewById<EditText>(R.id.etUserEmail).setText(email)
        screen.findViewById<EditText>(R.id.etPassword).setText(password)
        screen.findViewById<View>(R.id.btnLogin).performClick()
    }
}

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun start() = startApp()

    @Test
    fun signIn() {
        signUp("sign.in@tlogin.test", "right1", "Sam Sign")
        val (intent, screen) = openSignIn()
        val email = screen.findViewById<EditText>(R.id.etUserEmail)
        val prefs = PrefManager.getInstance(screen)

        // This address has no top-level domain. The screen refuses it on the field itself, with no
        // dialog.
        signIn(screen, "sign.in@tlogin", "right1")
        assertEquals(screen.getString(R.string.enter_valid_email), email.error)
        assertNull(ShadowDialog.getLatestDialog())

        signIn(screen, "sign.in@tlogin.test", "wrong1")
        // This is the server's login reply for a known e-mail with the wrong password.
        TestServer.waitFor { ShadowToast.showedToast("Incorrect password") }
        assertFalse(screen.isFinishing || prefs.isLogin)

        // The server holds the request past the client's timeout: the call fails, and says so.
        synchronized(TestServer.server) {
            signIn(screen, "sign.in@tlogin.test", "right1")
            TestServer.waitFor(20_000) { ShadowToast.getTextOfLatestToast()?.contains("time") == true }
        }
        assertFalse(screen.isFinishing || prefs.isLogin)

        // Ticking Remember me before a successful login is what the next screen's refilled fields
        // below depend on.
        screen.findViewById<CheckBox>(R.id.cbRemember).performClick()
        signIn(screen, "sign.in@tlogin.test", "right1")
        TestServer.waitFor { screen.isFinishing }
        assertTrue(prefs.isLogin)
        assertEquals("Sam Sign", prefs.userName)
        assertEquals("sign.in@tlogin.test", prefs.email)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val login = shadowOf(screen).resultIntent.getParcelableExtra<LoginDataResponse>("login_data")!!
        assertEquals(prefs.keyAuthToken, login.authToken)
        assertEquals("Sam Sign", login.data!!.name)

        // A fresh SignInActivity built from the same intent shows what was remembered.
        val next = Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
        assertEquals("sign.in@tlogin.test", next.findViewById<EditText>(R.id.etUserEmail).text.toString())
        assertEquals("right1", next.findViewById<EditText>(R.id.etPassword).text.toString())

        // Remember me unticked at the next login forgets them.
        next.findViewById<CheckBox>(R.id.cbRemember).run { assertTrue(isChecked); performClick() }
        next.findViewById<View>(R.id.btnLogin).performClick()
        TestServer.waitFor { next.isFinishing }
        assertFalse(prefs.saveLogin)
        assertEquals("", Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
            .findViewById<EditText>(R.id.etUserEmail).text.toString())
    }

    @Test
    fun loginDataSurvivesParcel() {
        val user = UserData(3, "ann@tlogin.test", "Ann", "EMAIL", "http://host/3.jpg")
        // Covers one response with user data and one built from the token alone, without user
        // data.
        for (sent in listOf(LoginDataResponse("token3", user), LoginDataResponse("token4"))) {
            val parcel = Parcel.obtain()
            sent.writeToParcel(parcel, 0)
            // A marker written after the object checks that createFromParcel reads exactly what
            // writeToParcel wrote, no more and no less.
            parcel.writeInt(99)
            parcel.setDataPosition(0)
            assertEquals(sent, LoginDataResponse.createFromParcel(parcel))
            assertEquals(99, parcel.readInt())
        }
    }
}
