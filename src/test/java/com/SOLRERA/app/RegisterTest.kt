/*
 * Drives registration under Robolectric, from the map's My account screen through RegisterActivity
 * to SignInActivity and back. A re-entered password that does not match only sets a field error. A
 * matching one reaches the test server, and its sign-up reply shows as a toast. The test then
 * signs in on the SignInActivity that registration starts and hands that result back by hand. It
 * checks that the register screen finishes with the new user's data.
 */
package com.SOLRERA.app

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.SOLRERA.app.AccountSteps.openMyAccount
import com.SOLRERA.app.AccountSteps.signIn
import com.SOLRERA.app.AccountSteps.startApp
import com.SOLRERA.app.AccountSteps.started
import com.SOLRERA.app.login.activity.RegisterActivity
import com.SOLRERA.app.login.activity.SignInActivity
import com.SOLRERA.app.login.model.LoginDataResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @Before
    fun start() = startApp()

    @Test
    fun register() {
        val map = openMyAccount()
        map.findViewById<View>(R.id.registerNow).performClick()
        val (_, screen) = started(map, RegisterActivity::class.java)
        screen.findViewById<EditText>(R.id.etUserName).setText("Rita Register")
        screen.findViewById<EditText>(R.id.etEmail).setText("register@tlogin.test")
        screen.findViewById<EditText>(R.id.etPassword).setText("first1")
        val again = screen.findViewById<EditText>(R.id.etReenterPassword)
        again.setText("other1")
        screen.findViewById<View>(R.id.btnRegister).performClick()
        assertEquals(screen.getString(R.string.password_not_same), again.error)
        // With no dialog at all, the mismatch stopped the form before anything else was shown.
        assertNull(ShadowDialog.getLatestDialog())

        again.setText("first1")
        screen.findViewById<View>(R.id.btnRegister).performClick()
        TestServer.waitFor { ShadowToast.showedToast("User created successfully") }
        val (intent, signIn) = started(screen, SignInActivity::class.java)
        signIn(signIn, "register@tlogin.test", "first1")
        TestServer.waitFor { signIn.isFinishing }

        // Robolectric does not pass results between activities itself. So the sign-in screen's
        // result code and intent go to the register screen here, matched to the request through
        // the intent it was started with.
        shadowOf(screen).receiveResult(intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val login = shadowOf(screen).resultIntent.getParcelableExtra<LoginDataResponse>("login_data")!!
        assertEquals("Rita Register", login.data!!.name)
    }
}
