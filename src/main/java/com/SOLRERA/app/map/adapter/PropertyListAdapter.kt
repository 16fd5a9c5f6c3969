package com.SOLRERA.app.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.R
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.login.adapter.PropertyListViewHolder
import com.SOLRERA.app.util.PrefManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.text.NumberFormat

/**
 * Rows of the property list. The adapter keeps its own copy of the items, so the caller's lists
 * only show up through setList. mOnClick receives the adapter position of the tapped row.
 */
class PropertyListAdapter(
    private val mContext: Context,
    propertyList: List<PropertiesItem>,
    var mOnClick: (Int) -> Unit
) : RecyclerView.Adapter<PropertyListViewHolder>() {

    private val mPropertyList: MutableList<PropertiesItem> = ArrayList(propertyList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyListViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_property_list, parent, false)
        val holder = PropertyListViewHolder(view)
        // Read at click time, so it follows rows added before it.
        view.setOnClickListener { mOnClick(holder.adapterPosition) }
        return holder
    }

    override fun getItemCount() = mPropertyList.size

    /**
     * isSort true replaces every row with the page (a new order or a reset); false appends the
     * page after the rows already shown.
     */
    fun setList(page: List<PropertiesItem>, isSort: Boolean) {
        if (isSort) {
            mPropertyList.clear()
            mPropertyList.addAll(page)
            notifyDataSetChanged()
        } else {
            val start = mPropertyList.size
            mPropertyList.addAll(page)
            notifyItemRangeInserted(start, page.size)
        }
    }

    override fun onBindViewHolder(holder: PropertyListViewHolder, position: Int) {
        val item = mPropertyList[position]
        val view = holder.itemView

        view.findViewById<TextView>(R.id.tvBathRoom).text = item.bathrooms.toString()
        view.findViewById<TextView>(R.id.tvBed).text = item.bedrooms.toString()
        view.findViewById<TextView>(R.id.tvPropLoc).text = item.location
        // The currency is joined to the price with no space, digits grouped by the default locale.
        view.findViewById<TextView>(R.id.tvPrice).text =
            item.currency + NumberFormat.getIntegerInstance().format(item.price)

        // For example, id 42 gives "<base>/42/IMP1.jpg".
        val imageUrl = PrefManager.getInstance(mContext).imageBaseUrl + "/" + item.id + "/IMP1.jpg"
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.ic_image_not_found)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
        Glide.with(mContext)
            .load(imageUrl)
            .apply(options)
            .into(view.findViewById<ImageView>(R.id.propertyItemImage))
    }
}
