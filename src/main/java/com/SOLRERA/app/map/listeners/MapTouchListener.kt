package com.SOLRERA.app.map.listeners

import android.view.MotionEvent

interface MapTouchListener {

    /**
     * Receives the whole MotionEvent despite the parameter name; read its action from the event.
     */
    fun onMapTouched(action: MotionEvent)

}
