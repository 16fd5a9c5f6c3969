/*
 * Feeds an ExpandableListView with filter tag groups. Each group is a title from titleList, and
 * its children are the PropertyTagsItem list stored in dataList under that title. Group views show
 * the title in bold, and child views show a checkbox bound to the item's name and checked state.
 * Checkbox changes go to the OnCheckChangedListener as group position, child position and new
 * state, and the adapter keeps no selection state of its own. Views are inflated only when
 * convertView is null and are reused otherwise.
 */
package com.SOLRERA.app.filter.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.SOLRERA.app.R
import com.SOLRERA.app.map.listeners.OnCheckChangedListener
import com.SOLRERA.app.map.network.response.PropertyTagsItem

import java.util.HashMap

class FilterExpandableAdapter(
    private val context: Context,
    private val titleList: List<String>,
    private val dataList: HashMap<String, List<PropertyTagsItem>>,
    private val listener: OnCheckChangedListener
) : BaseExpandableListAdapter() {
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // Every title must be a key in dataList. A missing key throws NullPointerException here
        // and in getChildrenCount.
        val propertyTagsItems = dataList[titleList[listPosition]] ?: throw NullPointerException()
        return propertyTagsItems[expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Ids are positions within a group, so different groups share the same child ids, and
        // hasStableIds reports false.
        return expandedListPosition.toLong()
    }

    override fun getChildView(
        listPosition: Int, expandedListPosition: Int,
        isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        var newConvertView = convertView
        val expandedListItem = getChild(
            listPosition,
            expandedListPosition
        ) as PropertyTagsItem
        if (newConvertView == null) {
            val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            newConvertView = layoutInflater.inflate(R.layout.filter_list_item, null)
        }
        val expandedListCheckBox: CheckBox? =
            newConvertView?.findViewById<CheckBox>(R.id.expandedListItem)
        expandedListCheckBox!!.text = expandedListItem.name
        // The checked state is set from the item on every bind, because a recycled checkbox keeps
        // the last row's state. The last row's listener goes first, so that row is not told.
        expandedListCheckBox.setOnCheckedChangeListener(null)
        expandedListCheckBox.isChecked = expandedListItem.isChecked
        // The adapter never writes the new state back to the item. Unless the listener updates
        // isChecked, a rebound or recycled row shows the old state again. The positions captured
        // here are those of this bind.
        expandedListCheckBox.setOnCheckedChangeListener { _, isChecked ->
            listener.onCheckChanged(
                listPosition, expandedListPosition, isChecked
            )
        }
        return newConvertView!!
    }

    override fun getChildrenCount(listPosition: Int): Int {
        val propertyTagsItems = dataList[titleList[listPosition]] ?: throw NullPointerException()
        return propertyTagsItems.size
    }

    override fun getGroup(listPosition: Int): Any {
        return titleList[listPosition]
    }

    override fun getGroupCount(): Int {
        return titleList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(
        listPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        var newConvertView = convertView
        val listTitle = getGroup(listPosition) as String
        if (newConvertView == null) {
            val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            newConvertView = layoutInflater.inflate(R.layout.filter_expandable_list_group, null)
        }
        val listTitleTextView: TextView? =
            newConvertView?.findViewById<TextView>(R.id.listTitle)
        // The typeface is applied on every bind, not only at inflation, so reused views keep it
        // too.
        listTitleTextView!!.setTypeface(null, Typeface.BOLD)
        listTitleTextView.text = listTitle
        return newConvertView!!
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    fun ChangeDataSet() {
    }
}
