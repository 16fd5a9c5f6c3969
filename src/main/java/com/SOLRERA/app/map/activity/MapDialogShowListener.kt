/*
 * Sets up the save-query dialog's positive button once the dialog is shown. The button copies the
 * typed text into the MapActivity. It then saves the query, warns about empty input, or opens
 * sign-in.
 */
package com.SOLRERA.app.map.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.SOLRERA.app.R
import com.SOLRERA.app.login.activity.SignInActivity

internal class MapDialogShowListener(val activity: MapActivity,
                                      val dialog: AlertDialog,
                                      val input: EditText) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // The listener is attached in onShow because the AlertDialog button exists only after
        // showing. Setting it replaces the default handler, so the dialog closes only through the
        // dismiss call below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The text is stored before the login check, so it stays on the activity even when
                // sign-in is opened.
                activity.queryText = input.text.toString()
                if (activity.mPrefManager.isLogin) {
                    if (activity.queryText.isNotEmpty()) {
                        activity.callApiToSaveQuery()
                        dialog.dismiss()
                    } else {
                        Toast.makeText(activity,
                            activity.getString(R.string.PLEASE_FILL_ALL_FIELDS),
                            Toast.LENGTH_LONG).show()
                    }
                } else {
                    // For a user who is not logged in, SignInActivity starts with request code 100
                    // and the dialog stays open.
                    val intent = Intent(activity, SignInActivity::class.java)
                    activity.startActivityForResult(
                        intent,
                        100
                    )
                }
            }
        })
    }
}
