/*
 * A Robolectric test of the account area on the map screen. It signs up a user and opens My
 * Account while signed out. It then signs in through the sign-in activity, passes that activity's
 * result back to the map, and checks the name and email shown. Finally it logs out from the
 * toolbar menu, confirms the dialog, and checks that the stored login state, token and email are
 * cleared. The AccountSteps helpers do the sign-up, navigation and sign-in, and startApp runs
 * before the test.
 */
package com.SOLRERA.app

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.SOLRERA.app.AccountSteps.openMyAccount
import com.SOLRERA.app.AccountSteps.openSignIn
import com.SOLRERA.app.AccountSteps.signIn
import com.SOLRERA.app.AccountSteps.signUp
import com.SOLRERA.app.AccountSteps.startApp
import com.SOLRERA.app.util.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyAccountTest {
    @Before
    fun start() = startApp()

    @Test
    fun myAccount() {
        signUp("account@tlogin.test", "mine11", "Max Account")
        val map = openMyAccount()
        // Signed out: the login and register views are shown and the signed-in panel is hidden.
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.accountLogin).visibility)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.registerNow).visibility)
        assertEquals(View.GONE, map.findViewById<View>(R.id.clLoggedInUser).visibility)

        val (intent, signIn) = openSignIn(map)
        signIn(signIn, "account@tlogin.test", "mine11")
        // The sign-in screen finishes by itself once the server accepts the credentials. Its
        // result is then handed to the map by hand, because Robolectric does not deliver it.
        TestServer.waitFor { signIn.isFinishing }
        shadowOf(map).receiveResult(intent, Activity.RESULT_OK, shadowOf(signIn).resultIntent)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.clLoggedInUser).visibility)
        assertEquals("Max Account", map.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("account@tlogin.test", map.findViewById<TextView>(R.id.userId).text.toString())

        val menu = map.findViewById<Toolbar>(R.id.dashboardToolbar).menu
        assertTrue(menu.findItem(R.id.empty).isVisible)
        // Logout first shows a confirmation dialog. Only clicking its positive button goes on to
        // clear the session.
        menu.performIdentifierAction(R.id.actionLogout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val prefs = PrefManager.getInstance(map)
        // The session is cleared after the dialog closes, not while it is still open, so the test
        // waits for isLogin to turn false. The token and email are then empty strings.
        TestServer.waitFor { !prefs.isLogin }
        assertEquals("", prefs.keyAuthToken)
        assertEquals("", prefs.email)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.clNotLoggedIn).visibility)
    }
}
