@file:JvmName("FragmentPropertyListAdapterKt")

package com.SOLRERA.app.drawer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Passes this as parent so layout params resolve. By default the view is not attached, because
 * RecyclerView attaches rows itself.
 */
internal fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
