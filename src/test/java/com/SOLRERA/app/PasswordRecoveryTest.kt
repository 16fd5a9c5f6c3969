/*
 * A Robolectric test of password recovery. It signs up a user, opens the sign-in screen and
 * follows the forgot-password path inside that activity. First it sends a one-time code, enters a
 * wrong code and checks the snackbar, then enters the real code read from the test server and sets
 * a new password. Last, it signs in with the new password and checks the stored login flag. Each
 * step swaps fragments, so the test waits for the next step's views before it uses them.
 */
package com.SOLRERA.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.SOLRERA.app.AccountSteps.openSignIn
import com.SOLRERA.app.AccountSteps.signIn
import com.SOLRERA.app.AccountSteps.signUp
import com.SOLRERA.app.AccountSteps.startApp
import com.SOLRERA.app.login.fragment.PasswordResetFragment
import com.SOLRERA.app.util.PrefManager
import com.google.android.material.R as Material
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest {
    @Before
    fun start() = startApp()

    @Test
    fun recoverPassword() {
        signUp("forgot@tlogin.test", "old111", "Fay Forgot")
        val (_, screen) = openSignIn()
        screen.findViewById<View>(R.id.tvForgotPassword).performClick()
        // The send-code button belongs to a fragment that is added after the tap, so the test
        // waits until the view exists.
        TestServer.waitFor { screen.findViewById<View?>(R.id.btnSendOtp) != null }
        screen.findViewById<EditText>(R.id.etEmail).setText("forgot@tlogin.test")
        screen.findViewById<View>(R.id.btnSendOtp).performClick()
        TestServer.waitFor { screen.findViewById<View?>(R.id.etOtpHidden) != null }
        // Reads the code the test server last issued for this email, so the test never has to
        // guess it.
        val code = TestServer.server.lastCode("forgot@tlogin.test")
        val otp = screen.findViewById<EditText>(R.id.etOtpHidden)

        // Picks a code that differs from the real one: "1111" if the real code is "0000",
        // otherwise "0000". A first try can then never succeed by chance.
        otp.setText(if (code == "0000") "1111" else "0000")
        screen.findViewById<View>(R.id.btnVerifyOtp).performClick()
        TestServer.waitFor { screen.findViewById<TextView?>(Material.id.snackbar_text) != null }
        // The snackbar is found through the Material library's own id for its text view.
        assertEquals("Invalid otp", screen.findViewById<TextView>(Material.id.snackbar_text).text.toString())

        otp.setText(code)
        screen.findViewById<View>(R.id.btnVerifyOtp).performClick()
        // A correct code replaces the code step with the password reset fragment.
        TestServer.waitFor { screen.supportFragmentManager.fragments.any { it is PasswordResetFragment } }
        screen.findViewById<EditText>(R.id.etResetPassword).setText("new222")
        screen.findViewById<EditText>(R.id.etReenterPw).setText("new222")
        screen.findViewById<View>(R.id.btnReset).performClick()
        // After a successful reset, the recovery fragments are popped until the back stack is
        // empty, leaving the sign-in form to use again.
        TestServer.waitFor { screen.supportFragmentManager.backStackEntryCount == 0 }

        signIn(screen, "forgot@tlogin.test", "new222")
        TestServer.waitFor { screen.isFinishing }
        assertTrue(PrefManager.getInstance(screen).isLogin)
    }
}
