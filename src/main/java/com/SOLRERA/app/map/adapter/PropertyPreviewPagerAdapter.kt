/*
 * Supplies ViewPager pages that preview properties: each page inflates item_preview, is filled by
 * the shared bindItem helper, and sends taps on its image to the listener with the page position.
 * updateData swaps the list, and because getItemPosition always answers POSITION_NONE, the pager
 * destroys and rebuilds every page after each notifyDataSetChanged.
 */
package com.SOLRERA.app.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.SOLRERA.app.R
import com.SOLRERA.app.map.listeners.OnItemClickListener
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.util.PrefManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.text.NumberFormat

class PropertyPreviewPagerAdapter(
    private val mContext: Context,
    private val listener: OnItemClickListener,
    var propertiesList: List<PropertiesItem>
) : PagerAdapter() {

    /**
     * Fetched again on every instantiateItem call, so this field only holds the last inflater
     * used.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun getCount(): Int {
        return propertiesList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as its key, so reference identity is enough
        // to match them.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With no parent given, the root's layout_ attributes from XML are not applied; the view
        // is then put at index 0 of the container.
        val itemView = layoutInflater!!.inflate(R.layout.item_preview, null)
        container.addView(itemView, 0)
        val imageView = bindItem(mContext, itemView, propertiesList[position])

        // The position is captured when the page is built; this stays in step with the list only
        // because every page is rebuilt after updateData.
        imageView.setOnClickListener {
            listener.onItemClick(position)
        }

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the view as the page key.
        val v = `object` as View
        container.removeView(v)
    }

    /**
     * Replaces the list wholesale rather than merging; the old list is not kept.
     */
    fun updateData(propertiesList: List<PropertiesItem>) {
        this.propertiesList = propertiesList
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Forces every page to be treated as removed, so all pages are re-inflated and their
        // images requested again, at the cost of redoing work for unchanged items.
        return POSITION_NONE
    }

    companion object {
        /**
         * Shows the item's rooms, place, price and first image in the views of item_preview or
         * item_property_list, and returns the image view.
         */
        fun bindItem(mContext: Context, itemView: View, item: PropertiesItem): ImageView {
            val prefManager = PrefManager.getInstance(mContext)
            val imageView = itemView.findViewById<ImageView>(R.id.propertyItemImage)
            val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
            val tvLocation = itemView.findViewById<TextView>(R.id.tvPropLoc)
            val tvBedRoom = itemView.findViewById<TextView>(R.id.tvBed)
            val tvBathroom = itemView.findViewById<TextView>(R.id.tvBathRoom)

            tvBathroom.text = item.bathrooms.toString()
            tvBedRoom.text = item.bedrooms.toString()
            tvLocation.text=item.location
            // Grouping follows the default locale; for example, currency "$" and price 1250000
            // give "$1,250,000" in an English locale.
            tvPrice.text=item.currency +NumberFormat.getIntegerInstance().format(item.price)

            // The image path is built from the item id, so id 42 yields the base URL followed by
            // "/42/IMP1.jpg".
            val imageUrl = prefManager.imageBaseUrl + "/" + item.id+"/IMP1.jpg"

            // SIZE_ORIGINAL loads the full-resolution image rather than one sized to the view; the
            // placeholder shows while loading and the error drawable replaces it if the load
            // fails.
            val requestOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_image_not_found)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)

            Glide.with(mContext)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView)
            return imageView
        }
    }
}
