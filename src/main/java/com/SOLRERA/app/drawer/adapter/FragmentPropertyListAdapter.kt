/*
 * Shows a list of properties in a RecyclerView. Each row shows bathroom and bedroom counts, the
 * location, a price with its currency in front, and an image loaded through Glide. setList swaps
 * the backing list and the image base URL together, then redraws every row. A tap on a row's image
 * reports that row's position through mOnClick.
 */
package com.SOLRERA.app.drawer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.R
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.util.PrefManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import kotlinx.android.synthetic.main.item_property_list.view.*
import java.text.NumberFormat

/**
 * The adapter keeps a reference to the given MutableList and edits it in place in setList, so the
 * caller's list changes too. imageBaseUrl is the prefix for every row's image path.
 */
class FragmentPropertyListAdapter(
    private var imageBaseUrl:String? = "",
    private val mContext: Context,
    private val mPropertyList: MutableList<PropertiesItem>,
    var mOnClick: (Int) -> Unit
) : RecyclerView.Adapter<FragmentPropertyListAdapter.PropertyListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyListViewHolder {
        val view = parent.inflate(R.layout.item_property_list)
        return PropertyListViewHolder(view)
    }

    override fun getItemCount() = mPropertyList.size

    /**
     * The held list is cleared before the copy, so the argument must be a different list object
     * from the held one. notifyDataSetChanged then rebinds every row, which also picks up the new
     * image base URL.
     */
    fun setList(mPropertyList: List<PropertiesItem>, imageBaseUrl:String?) {
        this.mPropertyList.clear()
        this.mPropertyList.addAll(mPropertyList)
        this.imageBaseUrl = imageBaseUrl
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: PropertyListViewHolder, position: Int) {
        if (mPropertyList.isNotEmpty()) {
            val item = mPropertyList[position]
            viewHolder.bindItem(mContext,item)
        }
    }

    inner class PropertyListViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        private var view: View = v

        fun bindItem(mContext: Context, item: PropertiesItem) {

            view.tvBathRoom.text = item.bathrooms.toString()
            view.tvBed.text = item.bedrooms.toString()
            view.tvPropLoc.text = item.location
            PrefManager.getInstance(mContext)
            // The price is grouped by the default locale with no decimals. For example, price
            // 1250000 with currency "$" shows as "$1,250,000" in an English locale, because the
            // currency is placed directly before the number.
            val price = NumberFormat.getIntegerInstance().format(item.price)
            view.tvPrice.text = item.currency + price

            // For base "B" and id 42, this gives "B/42/IMP1.jpg".
            val url =  imageBaseUrl+"/"+item.id+"/IMP1.jpg"
            // The image loads at full size and is cropped to fill the view. The placeholder shows
            // while loading, and the not-found drawable shows if loading fails.
            val options = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_image_not_found)
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
            Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(view.findViewById<ImageView>(R.id.propertyItemImage))
            // Only the image is clickable. adapterPosition is read when the click happens, so it
            // gives the row's current place.
            view.findViewById<ImageView>(R.id.propertyItemImage).setOnClickListener {
                mOnClick(adapterPosition)
            }
        }
    }

}
