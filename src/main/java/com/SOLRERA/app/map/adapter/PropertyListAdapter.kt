package com.SOLRERA.app.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.R
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.login.adapter.PropertyListViewHolder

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
        PropertyPreviewPagerAdapter.bindItem(mContext, holder.itemView, mPropertyList[position])
    }
}
