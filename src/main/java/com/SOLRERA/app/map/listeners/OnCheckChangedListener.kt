/*
 * Callback reporting a checked-state change for a child item within a parent position.
 */
package com.SOLRERA.app.map.listeners

interface OnCheckChangedListener {
    fun onCheckChanged(position: Int, childPosition: Int, isChecked: Boolean)
}
