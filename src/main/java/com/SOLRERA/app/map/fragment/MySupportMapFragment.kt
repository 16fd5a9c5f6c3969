/*
 * Puts the map fragment's own content inside a TouchableWrapper, so the hosting activity is told
 * of every touch on the map.
 */
package com.SOLRERA.app.map.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.SOLRERA.app.map.activity.MapActivity
import com.SOLRERA.app.map.customviews.TouchableWrapper
import com.google.android.gms.maps.SupportMapFragment

class MySupportMapFragment : SupportMapFragment() {
    var mTouchView: TouchableWrapper? = null
    var mOriginalContentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState)
        mTouchView =
            TouchableWrapper(
                activity,
                activity as MapActivity
            )
        mTouchView!!.addView(mOriginalContentView)
        return mTouchView!!
    }

    /**
     * Returns the inner map view, not the wrapper that onCreateView handed back.
     */
    override fun getView(): View? {
        return mOriginalContentView
    }

}
