/*
 * Callback reporting a click on the item at a given position.
 */
package com.SOLRERA.app.map.listeners

interface OnItemClickListener {
    fun onItemClick(pos: Int)
}
