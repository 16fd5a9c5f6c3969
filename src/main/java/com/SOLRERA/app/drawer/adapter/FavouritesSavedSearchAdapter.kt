/*
 * Shows saved search queries in a RecyclerView, one row per DataItem displaying its query text.
 * Tapping the row or its container calls the mOnClick lambda with the row's position. Tapping the
 * cross icon reports that position to the OnItemClickListener instead. setList replaces the
 * contents of the list given at construction and redraws every row. The file also defines the
 * ViewGroup.inflate helper used to create rows.
 */
package com.SOLRERA.app.drawer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.R
import com.SOLRERA.app.drawer.network.response.DataItem
import com.SOLRERA.app.map.listeners.OnItemClickListener

class FavouritesSavedSearchAdapter(
    private val mContext: Context,
    private val mSavedQueryList: MutableList<DataItem>,
    var mOnClick: (Int) -> Unit,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<FavouritesSavedSearchAdapter.SaveSearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaveSearchViewHolder {
        val v = parent.inflate(R.layout.favourites_saved_list_adapter, false)
        return SaveSearchViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mSavedQueryList.size
    }

    /**
     * This refills the very list object the adapter was constructed with, so the caller's list
     * changes too. Passing that same list in would leave it empty, because clear runs before
     * addAll.
     */
    fun setList(mSavedQueryList: List<DataItem>) {
        this.mSavedQueryList.clear()
        this.mSavedQueryList.addAll(mSavedQueryList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: SaveSearchViewHolder, position: Int) {
        if (mSavedQueryList.isNotEmpty()) {
            val item = mSavedQueryList[position]
            viewHolder.bindItem(mContext, item)
        }
    }

    inner class SaveSearchViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val view: View = v
        /**
         * The listeners are reattached on each bind. adapterPosition is read at click time, so it
         * reflects later moves and is -1 once the row is detached.
         */
        fun bindItem(mContext: Context, item: DataItem) {
            val clSavedSearch = view.findViewById<ConstraintLayout>(R.id.clSavedSearch)

            clSavedSearch.setOnClickListener {
                mOnClick(
                    adapterPosition
                )
            }
            view.findViewById<TextView>(R.id.tvSavedSearch).text = item.query
            view.findViewById<ImageView>(R.id.ivCross).setOnClickListener {
                listener.onItemClick(adapterPosition)
            }
        }

        /**
         * The root view and clSavedSearch both call mOnClick, so a tap anywhere on the row reports
         * its position.
         */
        init {
            v.setOnClickListener {
                mOnClick(
                    adapterPosition
                )
            }
        }
    }

}

/**
 * Passing this as the parent lets the layout's params resolve against it. Keeping attachToRoot
 * false leaves the actual attaching to RecyclerView.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
