/*
 * Lets the user edit a set of property search filters and hands the edited set back to the calling
 * activity. The screen starts from the filters passed in the launching intent. It builds its
 * spinners and checkbox groups once the view model's settings arrive, then copies the incoming
 * values into the widgets. Widget listeners write each change straight into the shared
 * appliedFilters object. Done reads the text fields and returns RESULT_OK with that object; back
 * returns RESULT_CANCELED.
 */
package com.SOLRERA.app.filter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.filter.adapter.FilterExpandableAdapter
import com.SOLRERA.app.filter.viewmodel.FilterViewModel
import com.SOLRERA.app.map.listeners.OnCheckChangedListener
import com.SOLRERA.app.map.network.request.Filters
import com.SOLRERA.app.map.network.request.Order
import com.SOLRERA.app.map.network.response.PropertyTagsItem
import com.SOLRERA.app.map.network.response.TerraSettings
import kotlinx.android.synthetic.main.activity_filter.*

class FilterActivity : AppCompatActivity(),View.OnClickListener,OnCheckChangedListener {

    private lateinit var mViewModel : FilterViewModel
    // Assigned only in the settings observer, so getData, the spinners and setAppliedFilters must
    // not run before the first emission.
    private lateinit var terraSettings : TerraSettings
    // Holds the filters being edited; every listener, the reset and the result all work on this
    // one object.
    private lateinit var appliedFilters:Filters
    // Group titles in the same order as getData's keys, so a group position from the list view
    // indexes straight into it.
    private var titleList: List<String>? = null
    private lateinit var adapter:ExpandableListAdapter

    companion object{
        const val FILTERS_DATA = "filters_data"
        /**
         * Puts the filters in the intent under FILTERS_DATA, which init reads back with the same
         * key.
         */
        fun startActivityForResult(context: Activity,filters:Filters, requestCode:Int){
            context.startActivityForResult(Intent(context, FilterActivity::class.java).putExtra(FILTERS_DATA,filters),requestCode)
        }
    }
    private val NEIGHBOURHOOD : String = "Neighbourhood"
    private val APPLIANCES : String = "Appliances"
    private val PROPERTY_TAGS : String = "Property Tags"
    // Index 0 is a placeholder row added in spinnerInitialization, so a spinner position maps
    // directly to an index in this list.
    val propertyKindsList:MutableList<PropertyTagsItem> = mutableListOf()
    val propertyTypesList:MutableList<PropertyTagsItem> = mutableListOf()
    // Its order must match the insertion order in getData, because onCheckChanged turns a group
    // position into a key by indexing this list.
    private val keysList:List<String> = listOf(NEIGHBOURHOOD,APPLIANCES,PROPERTY_TAGS)

    // Builds a new map on every call. LinkedHashMap keeps insertion order, so keys come out as
    // neighbourhood, appliances, property tags, and the adapter's groups follow that order.
    fun getData(): LinkedHashMap<String, List<PropertyTagsItem>> {
        val expandableListDetail: LinkedHashMap<String, List<PropertyTagsItem>> = LinkedHashMap()


        expandableListDetail[NEIGHBOURHOOD] = terraSettings.propertyNeighborhood
        expandableListDetail[APPLIANCES] = terraSettings.propertyAppliances
        expandableListDetail[PROPERTY_TAGS] = terraSettings.propertyTags
        return expandableListDetail
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        // init reads appliedFilters from the intent before the observer is registered, so
        // setAppliedFilters always finds it set.
        mViewModel = ViewModelProvider(this, AndroidViewModelFactory.getInstance(application)).get(FilterViewModel::class.java)
        init()
        setUpToolBar()
        mViewModel.getTerraSettings().observe(this, Observer {
            this.terraSettings = it
            // The spinner lists must be filled before setAppliedFilters looks up the selected ids
            // in them.
            spinnerInitialization()
            setAppliedFilters()
        })
    }

    private fun init() {
        // The cast fails if the intent carries no Filters under FILTERS_DATA, so this screen
        // should be launched through startActivityForResult.
        appliedFilters = intent.getParcelableExtra<Parcelable>(FILTERS_DATA) as Filters
        btnDone.setOnClickListener(this)
        btnReset.setOnClickListener(this)

        bedroomsRadioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // Each radio button's tag is its numeric value as text; for example, a tag "3" stores
            // 3 bedrooms.
            appliedFilters.bedrooms = radioButton.tag.toString().toInt()
        }
        bathroomRadioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            appliedFilters.bathrooms = radioButton.tag.toString().toInt()
        }

    }
    private fun spinnerInitialization(){
        // Inserts a labelled placeholder row at position 0, so picking it writes that row's id
        // into the filters.
        propertyKindsList.add(0,PropertyTagsItem("","Listing Type",0))
        propertyKindsList.addAll(terraSettings.propertyListingKinds)
        val listingTypeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, propertyKindsList)
        listing_type_spinner.adapter = listingTypeAdapter
        listing_type_spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
           override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                pos: Int,
                id: Long
            ) {
                // pos is also the index into propertyKindsList because the adapter is backed by
                // that same list.
                appliedFilters.listingType = propertyKindsList[pos].id
            }
        }

        propertyTypesList.add(0,PropertyTagsItem("","Property Type",0))
        propertyTypesList.addAll(terraSettings.propertyTypes)
        val propertyTypeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, propertyTypesList)
        property_type_spinner.adapter = propertyTypeAdapter
        property_type_spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                pos: Int,
                id: Long
            ) {
                appliedFilters.propertyType = propertyTypesList[pos].id
            }
        }
    }

    private fun setUpToolBar() {
        setSupportActionBar(filterToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(true);
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        supportActionBar!!.setTitle(getString(R.string.SCREEN_FILTER_TITLE))
        filterToolbar.setNavigationOnClickListener { onBackPressed() }
    }
    private fun setExpandableList(){
        titleList = ArrayList((getData().keys))
        // getData is called again here, and the adapter gets the lists that setAppliedFilters has
        // just marked as checked.
        adapter = FilterExpandableAdapter(
            this,
            titleList!!,
            getData(),this
        )
        expandableListView.setAdapter(adapter)
        expandableListView.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { parent, v, groupPosition, id ->
            setListViewHeight(parent, groupPosition)
            // Returning false lets the list view expand or collapse the group as usual after the
            // height has been set.
            false
        })
        expandableListView.setOnGroupExpandListener {
            Toast.makeText(
                applicationContext,
                titleList!![it] + " List Expanded.",
                Toast.LENGTH_SHORT
            ).show()
        }

        expandableListView.setOnGroupCollapseListener {
            Toast.makeText(
                applicationContext,
                titleList!![it] + " List Collapsed.",
                Toast.LENGTH_SHORT
            ).show()

            expandableListView.setOnChildClickListener(ExpandableListView.OnChildClickListener { parent, v, groupPosition, childPosition, id ->
                false
            })
        }
    }

    // Sizes the list to fit all group rows plus the children of groups that will be expanded after this click
    private fun setListViewHeight(listView: ExpandableListView, group: Int) {
        val listAdapter = listView.expandableListAdapter
        var totalHeight = 0
        // The exact width makes rows wrap text as they would on screen, and the unspecified height
        // lets each row report its natural height.
        val desiredWidth = MeasureSpec.makeMeasureSpec(listView.width, MeasureSpec.EXACTLY)
        for (i in 0 until listAdapter.groupCount) {
            // Passing null as the convertView makes the adapter create a fresh view to measure for
            // each row.
            val groupItem = listAdapter.getGroupView(i, false, null, listView)
            groupItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED)
            totalHeight += groupItem.measuredHeight
            // Children count when a group is open and not clicked, or closed and clicked. Because
            // the click listener runs before the toggle, this predicts the state after it.
            // Example: three 50px groups with group 1 closed and clicked, plus four 40px children,
            // give 150 + 160 = 310 before dividers.
            if (listView.isGroupExpanded(i) && i != group
                || !listView.isGroupExpanded(i) && i == group
            ) {
                for (j in 0 until listAdapter.getChildrenCount(i)) {
                    val listItem = listAdapter.getChildView(i, j, false, null, listView)
                    listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED)
                    totalHeight += listItem.measuredHeight

                }
            }
        }
        val params = listView.layoutParams
        var height = (totalHeight
                + listView.dividerHeight * (listAdapter.groupCount - 1))
        if (height < 10)
            // A near-zero total, such as with no groups, falls back to a fixed 200px.
            height = 200
        params.height = height
        listView.layoutParams = params
        listView.requestLayout()
    }

    private fun setAppliedFilters(){
        // Each side is true when the value is null: null?.equals yields null, and null != false is
        // true. A non-null value gives false != false, which is false. The fields are cleared only
        // when both bounds are null.
        if(appliedFilters.minPrice?.equals(null) != false && appliedFilters.maxPrice?.equals(null) != false){
            min_range_edittext.text?.clear()
            max_range_edittext.text?.clear()
        }else{
            min_range_edittext.setText(appliedFilters.minPrice?.toString())
            max_range_edittext.setText(appliedFilters.maxPrice?.toString())
        }
        if(appliedFilters.minArea?.equals(null) != false && appliedFilters.maxArea?.equals(null) != false){
            min_area_edittext.text?.clear()
            max_area_edittext.text?.clear()
        }else{
            min_area_edittext.setText(appliedFilters.minArea?.toString())
            max_area_edittext.setText(appliedFilters.maxArea?.toString())
        }

        // first throws NoSuchElementException unless an item's id equals the applied value, so the
        // id must be one the lists hold, such as the placeholder's.
        listing_type_spinner.setSelection(propertyKindsList.indexOf(propertyKindsList.first { it.id == appliedFilters.listingType}))
        property_type_spinner.setSelection(propertyTypesList.indexOf(propertyTypesList.first { it.id == appliedFilters.propertyType}))
        // The bedroom count is turned back into the text tag used by the radio buttons, so the
        // value must match an existing tag.
        bedroomsRadioGroup.findViewWithTag<RadioButton>(appliedFilters.bedrooms.toString()).isChecked = true
        bathroomRadioGroup.findViewWithTag<RadioButton>(appliedFilters.bathrooms.toString()).isChecked = true
        bathroomRadioGroup.findViewWithTag<RadioButton>(appliedFilters.bathrooms.toString()).isChecked = true

        // Ids are stored as strings in the filters and compared as ints, so every stored id must
        // parse as a number.
        for(item in appliedFilters.neighbourhood){
            getData()[NEIGHBOURHOOD]?.forEach { if (item.toInt() == it.id) it.isChecked = true }
        }
        for(item in appliedFilters.appliances){
            getData()[APPLIANCES]?.forEach { if (item.toInt() == it.id) it.isChecked = true }
        }
        for(item in appliedFilters.propertyTags){
            getData()[PROPERTY_TAGS]?.forEach { if (item.toInt() == it.id) it.isChecked = true }
        }
        // The list is rebuilt after the checks are set, so the adapter shows the restored states.
        setExpandableList()
    }
    override fun onClick(v: View?) {
        if(v == btnDone){
            setResultAndCloseActivity()
        }
        else if(v == btnReset){
            resetFilters()
        }
    }

    private fun resetFilters() {
        // A new Filters object replaces the old one; its three id lists are empty and its order is
        // DESC by "id".
        appliedFilters = Filters(0,null,null,null,null,0,0,
            0,0.0,0.0,0,0,0, arrayListOf(),
            arrayListOf(), arrayListOf(), Order("DESC","id"))
        // Check flags sit on the settings items, not on the filters, so they are cleared here
        // before setAppliedFilters re-applies the now-empty lists.
        resetCheckedValues()
        setAppliedFilters()
    }

    private fun setResultAndCloseActivity() {
        // An empty field becomes null, which means no bound. Any other text is parsed with toInt,
        // which throws on non-numeric text.
        appliedFilters.minPrice = if(min_range_edittext.text.toString() != "") min_range_edittext.text.toString().toInt() else null
        appliedFilters.maxPrice = if(max_range_edittext.text.toString() != "")  max_range_edittext.text.toString().toInt() else null
        appliedFilters.minArea = if(min_area_edittext.text.toString() != "") min_area_edittext.text.toString().toInt() else null
        appliedFilters.maxArea = if(max_area_edittext.text.toString() != "") max_area_edittext.text.toString().toInt() else null
        // The filters are returned under "FILTERS_DATA_KEY", and the caller must read them with
        // that key.
        setResult(RESULT_OK, Intent().putExtra("FILTERS_DATA_KEY",appliedFilters))
        finish()
    }
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCheckChanged(position: Int, childPosition: Int, isChecked: Boolean) {
        // The group position indexes keysList, which follows getData's group order.
        val mainKey = keysList[position]
        if(mainKey == NEIGHBOURHOOD){
            // The item's own flag and the id list in appliedFilters are updated together, so the
            // checkbox state and the filter stay in step.
            getData()[mainKey]?.get(childPosition)?.isChecked = isChecked
            if(isChecked){
                // add does not check for an existing entry, so a duplicate check event adds the id
                // again, while remove takes out only one copy.
                appliedFilters.neighbourhood.add(getData()[mainKey]?.get(childPosition)!!.id)
            }else{
                appliedFilters.neighbourhood.remove(getData()[mainKey]?.get(childPosition)!!.id)
            }
        } else if(mainKey == APPLIANCES){
            getData()[mainKey]?.get(childPosition)?.isChecked = isChecked
            if(isChecked){
                appliedFilters.appliances.add(getData()[mainKey]?.get(childPosition)!!.id)
            }else{
                appliedFilters.appliances.remove(getData()[mainKey]?.get(childPosition)!!.id)
            }
        } else if(mainKey == PROPERTY_TAGS){
            getData()[mainKey]?.get(childPosition)?.isChecked = isChecked
            if(isChecked){
                appliedFilters.propertyTags.add(getData()[mainKey]?.get(childPosition)!!.id)
            }else{
                appliedFilters.propertyTags.remove(getData()[mainKey]?.get(childPosition)!!.id)
            }
        }
    }
    private fun resetCheckedValues(){
        for(obj in getData().values){
            for(item in obj){
                item.isChecked = false
            }
        }
    }
}
