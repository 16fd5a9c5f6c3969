/*
 * Shows a list of property photo URLs as swipeable pages in a ViewPager. For each position it
 * inflates the photo layout, adds it to the container, and has Glide load the URL at that index
 * into the layout's image view. The view it returns is also the page key: isViewFromObject matches
 * it by identity, and destroyItem removes it again. Because getItemPosition always reports
 * POSITION_NONE, calling notifyDataSetChanged after replacing propertyPhotosList rebuilds every
 * page.
 */
package com.SOLRERA.app.PropertyDetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.SOLRERA.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class PropertyImagesPagerAdapter( private val mContext : Context, var propertyPhotosList : List<String>) : PagerAdapter() {
    private var layoutInflater: LayoutInflater? = null
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater!!.inflate(R.layout.item_property_images, null)

        container.addView(view, 0)

        val ivImg = view.findViewById<ImageView>(R.id.propertyItemImage)

        val options = RequestOptions().centerCrop()
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.ic_image_not_found)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH)
        Glide.with(mContext)
            .load(propertyPhotosList[position])
            .apply(options)
            .into(ivImg)

        // The page view itself is the key object, which is why isViewFromObject can compare by
        // reference and destroyItem can cast it straight back to View.
        return view
    }
    override fun getCount(): Int {
        return propertyPhotosList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE tells the ViewPager that no existing page keeps its place, so all pages
        // are destroyed and re-created on notifyDataSetChanged.
        return POSITION_NONE
    }

}
