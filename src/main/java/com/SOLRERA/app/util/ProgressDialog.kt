/*
 * Builds a dialog from the progress_dialog layout that the back button can't dismiss. The caller
 * must show it and later dismiss it.
 */
package com.SOLRERA.app.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import com.SOLRERA.app.R

class ProgressDialog {
    companion object {

        fun progressDialog(context: Context): Dialog {
            val dialog= Dialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.progress_dialog,null)
            dialog.setContentView(view)
            dialog.setCancelable(false)
            // A transparent window background leaves only the inflated layout visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return dialog
        }
    }
}
