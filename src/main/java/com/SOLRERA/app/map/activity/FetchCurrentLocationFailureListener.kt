/*
 * Play services failure listener that only prints the exception's stack trace.
 */
package com.SOLRERA.app.map.activity

import com.google.android.gms.tasks.OnFailureListener

internal object FetchCurrentLocationFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }
}
