/*
 * Shows a swipeable pager of property photos. onCreateView inflates the layout, then onViewCreated
 * takes the photo URL list from the arguments and gives it to PropertyImagesPagerAdapter.
 */
package com.SOLRERA.app.PropertyDetail.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.SOLRERA.app.PropertyDetail.adapter.PropertyImagesPagerAdapter
import com.SOLRERA.app.R
import com.SOLRERA.app.util.AppConstant

/**
 * Full-screen gallery: pages through the image URLs passed under AppConstant.PHOTOS. The host
 * hides its container again when it pops this fragment.
 */
class ShowPropertiesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_show_properties, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must hold AppConstant.PHOTOS as an ArrayList<String>, or the !! or the
        // cast throws; the element type is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        val photos = arguments!!.getSerializable(AppConstant.PHOTOS) as ArrayList<String>
        view.findViewById<ViewPager>(R.id.vpPropertyImages).adapter =
            PropertyImagesPagerAdapter(requireContext(), photos)
    }
}
