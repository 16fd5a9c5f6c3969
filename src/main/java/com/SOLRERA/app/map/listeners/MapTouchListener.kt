package com.SOLRERA.app.map.listeners

import android.view.MotionEvent

interface MapTouchListener {

    /**
     * Receives the whole MotionEvent; read its action from the event.
     */
    fun onMapTouched(event: MotionEvent)

}
