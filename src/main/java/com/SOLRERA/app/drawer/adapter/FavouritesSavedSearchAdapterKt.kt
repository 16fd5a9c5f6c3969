@file:JvmName("FavouritesSavedSearchAdapterKt")

package com.SOLRERA.app.drawer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // The parent supplies layout params; attachToRoot stays false because RecyclerView attaches
    // the view itself.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
