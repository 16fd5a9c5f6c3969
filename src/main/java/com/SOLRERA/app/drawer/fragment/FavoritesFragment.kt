/*
 * Shows the logged-in user's favourite properties in a list, or a placeholder image when the user
 * is logged out or the list is empty. onViewCreated fetches an activity-scoped FavouriteViewModel,
 * then starts observing its favourites before building the RecyclerView whose adapter the observer
 * fills. Tapping a row opens PropertyDetailActivity for a result, and any RESULT_OK sends the
 * fragment back through setObservers to load the list again.
 */
package com.SOLRERA.app.drawer.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.drawer.adapter.FragmentPropertyListAdapter
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.drawer.viewmodel.FavouriteViewModel
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.PrefManager
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils

import kotlinx.android.synthetic.main.fragment_favorites.*

class FavoritesFragment : Fragment() {

    companion object {
        fun getInstance(): FavoritesFragment {
            return FavoritesFragment()
        }
    }

    private lateinit var viewModel: FavouriteViewModel
    // Replaced wholesale on each emission, and the click handler indexes into it, so row positions
    // match what the adapter was last given.
    var favPropertiesList = ArrayList<PropertiesItem>()
    private lateinit var adapter: FragmentPropertyListAdapter
    private lateinit var progressDialog: Dialog

    private lateinit var mPrefManager: PrefManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favorites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity means the same FavouriteViewModel instance is shared with
        // anything else using this activity as owner.
        viewModel = ViewModelProvider(
            activity!!,
            AndroidViewModelFactory.getInstance(activity!!.application)
        ).get(FavouriteViewModel::class.java)


        mPrefManager = PrefManager.getInstance(context!!)

        progressDialog = ProgressDialog.progressDialog(context!!)

        // Logged-out users never get observers or an adapter, so only the placeholder layout is
        // visible.
        if (mPrefManager.isLogin){
            setObservers()
            setRecyclerView()
        }else{
            clRecyclerView.visibility = View.GONE
            imageview_cons_layout.visibility = View.VISIBLE
        }
    }

    private fun setObservers() {
        // When offline, no observer is registered and the list stays as it was, with a snackbar
        // anchored to the activity's dashboardToolbar.
        if (Utils.isOnline(context!!)) {
            progressDialog.show()
            viewModel.favouriteProperties.observe(this, Observer {
                // The dialog is dismissed on every emission, including a null one, so it cannot
                // stay up after data arrives.
                progressDialog.dismiss()
                if (it != null) {
                    favPropertiesList = it.properties as ArrayList<PropertiesItem>
                    val imageUrl = it.propertyImageBaseUrl
                    // An empty properties list swaps to the placeholder instead of showing an
                    // empty RecyclerView.
                    if (favPropertiesList.size>0){
                        clRecyclerView.visibility = View.VISIBLE
                        imageview_cons_layout.visibility = View.GONE
                        adapter.setList(favPropertiesList, imageUrl)
                    }
                    else{
                       clRecyclerView.visibility = View.GONE
                        imageview_cons_layout.visibility = View.VISIBLE
                    }
                }
            })
        } else {
            Utils.showSnackBar(
                (activity as AppCompatActivity).findViewById<Toolbar>(
                    R.id.dashboardToolbar
                ), context!!.resources.getString(R.string.NO_INTERNET_CONNECTION)
            )
        }
    }

    // it is the clicked position. The property id goes under AppConstant.PROPERTY_ID, with request
    // code 100.
    private val onClick:(Int)->Unit = {
        val intentWithId = Intent(context, PropertyDetailActivity::class.java)
        intentWithId.putExtra(AppConstant.PROPERTY_ID, favPropertiesList[it].id)
        startActivityForResult(intentWithId ,100)
    }

    // Must run before the observer delivers data, because the callback calls adapter.setList.
    private fun setRecyclerView() {
        rvFavourite.setHasFixedSize(true)
        rvFavourite.layoutManager = LinearLayoutManager(context)
        adapter = FragmentPropertyListAdapter("", context!!, favPropertiesList, onClick)
        rvFavourite.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any RESULT_OK returned to this fragment triggers a
        // reload.
        if (resultCode == Activity.RESULT_OK){
            setObservers()
        }
    }
}
