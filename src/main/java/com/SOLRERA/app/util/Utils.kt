/*
 * Small stateless helpers for screens: a network check, a snackbar, hiding the keyboard and
 * email/phone format checks. Each one is a single call into the platform.
 */
package com.SOLRERA.app.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.snackbar.Snackbar

object Utils {

    fun isOnline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network, and == true turns that null into
        // false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun showSnackBar(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Without a focused view a throwaway one supplies the token, so the call is always safe.
     */
    fun hideKeyBoard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: View(activity)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isValidEmailId(email: String): Boolean {
        // Checks the format only; matches needs the whole string to fit the pattern, so leading or
        // trailing spaces fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidMobile(phone: String): Boolean {
        return Patterns.PHONE.matcher(phone).matches()
    }
}
