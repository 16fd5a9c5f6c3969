/*
 * Wraps a RecyclerView row's root view and adds no fields or binding of its own.
 */
package com.SOLRERA.app.login.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PropertyListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
