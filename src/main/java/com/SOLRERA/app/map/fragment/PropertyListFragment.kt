/*
 * Shows a paged list of properties from an activity-scoped MapViewModel, with swipe-to-refresh and
 * endless scrolling. onCreate obtains the view model, and onViewCreated wires the refresh handler,
 * the observer and the RecyclerView, resets paging and makes the first request.
 * callPropertyListApi subscribes propertiesDataObserver to getPropertiesResponse. Each delivered
 * page is appended to totalPropertyList, handed to the adapter, and advances the shared offset and
 * shouldFetchAgain flag, which the scroll listener checks before requesting the next page.
 * setupObservers and setRecyclerView must run before any call to callPropertyListApi, because it
 * uses their lateinit fields.
 */
package com.SOLRERA.app.map.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.map.adapter.PropertyListAdapter
import com.SOLRERA.app.map.listeners.OnItemClickListener
import com.SOLRERA.app.map.network.request.Order
import com.SOLRERA.app.map.network.response.PropertiesData
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.map.viewmodel.MapViewModel
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.EndlessScrollListener
import com.SOLRERA.app.util.Utils

class PropertyListFragment : Fragment(), OnItemClickListener {
    private lateinit var viewModel: MapViewModel
    /**
     * After each response this holds only the latest page, while totalPropertyList keeps every
     * page since the last reset.
     */
    var propertyList: MutableList<PropertiesItem> = mutableListOf()
    var totalPropertyList: MutableList<PropertiesItem> = mutableListOf()
    private lateinit var propertyListAdapter: PropertyListAdapter
    private lateinit var propertiesDataObserver: Observer<PropertiesData>
    private lateinit var endLess: EndlessScrollListener
    /**
     * Indexes totalPropertyList rather than propertyList, so adapter positions must follow the
     * accumulated order of all loaded pages.
     */
    private val onClick: (Int) -> Unit = { position: Int ->
        Intent(context, PropertyDetailActivity::class.java).apply {
            this.putExtra(AppConstant.PROPERTY_ID, totalPropertyList[position].id)
        }.also {
            startActivity(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_properties_list, container, false)
        val activity: AppCompatActivity = this.activity as AppCompatActivity
        activity.supportActionBar?.title =
            getString(R.string.SCREEN_PROPERTYLISTING_TITLE)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
        // A pull-to-refresh clears both lists and paging first, so the reload starts again from
        // offset 0, newest id first.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
            resetScrollingHandlers()
            viewModel.order = Order("DESC","id")
            // filters.order is kept equal to order at every point where order is set.
            viewModel.filters.order = viewModel.order
            callPropertyListApi()
        }

        setupObservers()
        setRecyclerView()
        // The offset is reset here because the view model outlives this view and may still hold
        // the previous screen's paging.
        viewModel.paginationData.offset = 0
        viewModel.isSort = false
        viewModel.order = Order("DESC","id")
        viewModel.filters.order = viewModel.order
        // true makes callPropertyListApi show the swipe spinner instead of the progress bar.
        viewModel.progressDialog = true
        callPropertyListApi()

    }

    /**
     * Empties both lists and the adapter, rewinds the offset and resets endLess so its page
     * counting starts again. The next request is then treated as a first load.
     */
    fun resetScrollingHandlers(){
        totalPropertyList.clear()
        propertyList.clear()
        viewModel.progressDialog = true
        propertyListAdapter.setList(propertyList,true)
        viewModel.paginationData.offset = 0
        endLess.reset()
    }

    private fun setupObservers() {
        propertiesDataObserver = Observer { propertiesData ->
            stopRefresh()
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // The view is shown if any page so far held items; the empty text appears only when
            // nothing at all has loaded.
            propertyList = propertiesData.properties.toMutableList()
            totalPropertyList.addAll(propertyList)
            if (totalPropertyList.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.rvPropertiesList).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPropertyListEmpty).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvPropertyListEmpty).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvPropertiesList).visibility = View.GONE
            }

            propertyListAdapter.setList(propertyList,viewModel.isSort)

            // Move to the next page while more properties remain
            if ((viewModel.paginationData.offset - propertiesData.totalProperties) < 0) {
                viewModel.paginationData.offset += viewModel.paginationData.limit
                viewModel.shouldFetchAgain = true
            } else
                viewModel.shouldFetchAgain = false
        }

    }

    private fun setRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvPropertiesList)
            .layoutManager = linearLayoutManager

        propertyListAdapter = PropertyListAdapter(
            context!!,
            propertyList,
            onClick
        )

        requireView().findViewById<RecyclerView>(R.id.rvPropertiesList).adapter = propertyListAdapter

        endLess = object : EndlessScrollListener(linearLayoutManager) {
            override fun onScroll(firstVisibleItem: Int, dy: Int, scrollPosition: Int) {
            }

            // Only loads more when the last response left shouldFetchAgain true; it uses the
            // progress bar and the unsorted path for appended pages.
            override fun onLoadMore(currentPage: Int, totalItemCount: Int) {
                if (viewModel.shouldFetchAgain) {
                    viewModel.progressDialog = false
                    viewModel.isSort = false
                    callPropertyListApi()
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvPropertiesList)
            .addOnScrollListener(endLess)

    }

    override fun onItemClick(position: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the host activity, so its paging and order state survive
        // beyond this fragment's view.
        retainInstance = true
        viewModel = ViewModelProvider(activity!!,
            AndroidViewModelFactory.getInstance(activity!!.application)
        ).get(MapViewModel::class.java)
    }

    /**
     * When offline it only shows a toast, leaving offset and shouldFetchAgain unchanged, so a
     * later scroll or refresh can retry.
     */
    fun callPropertyListApi() {
        if (Utils.isOnline(context!!)) {
            if (viewModel.progressDialog)
                startRefresh()
            else
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            // The limit is set before every request; the observer adds this same value to the
            // offset.
            viewModel.paginationData.limit = 10
            viewModel.getPropertiesResponse().observe(
                this,
                propertiesDataObserver
            )

        } else {
            Toast.makeText(
                context,
                context!!.resources.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    fun stopRefresh() {
        // Clears the spinner only if it is showing, so it can be called after every response
        // regardless of which indicator was used.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    false
        }
    }

    private fun startRefresh() {
        // Sets refreshing only when not already set, since the refresh gesture may have turned it
        // on already.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .isRefreshing = true
    }
}
