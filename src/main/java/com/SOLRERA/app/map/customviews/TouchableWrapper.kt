/*
 * Forwards every touch event to the listener before normal dispatch, so the listener sees map
 * gestures without consuming them.
 */
package com.SOLRERA.app.map.customviews

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

import com.SOLRERA.app.map.listeners.MapTouchListener

class TouchableWrapper(
    context: Context?,
    val touchListener: MapTouchListener
) : FrameLayout(context!!) {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchListener.onMapTouched(event)
        return super.dispatchTouchEvent(event)
    }
}
