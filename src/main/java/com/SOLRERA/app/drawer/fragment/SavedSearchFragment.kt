/*
 * Shows the signed-in user's saved searches in a list. A row tap moves the map to that search, and
 * the removal callback deletes the search after the user confirms. onAttach keeps the host
 * MapActivity, and onViewCreated gets two activity-scoped view models. It then either wires the
 * list and its observer or, when logged out, shows only the empty layout. The shared position
 * field links the removal callback to the API call that deletes the chosen entry.
 */
package com.SOLRERA.app.drawer.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.drawer.adapter.FavouritesSavedSearchAdapter
import com.SOLRERA.app.drawer.network.request.RemoveQueryRequest
import com.SOLRERA.app.drawer.network.response.DataItem
import com.SOLRERA.app.drawer.viewmodel.SavedSearchesViewModel
import com.SOLRERA.app.map.activity.MapActivity
import com.SOLRERA.app.map.listeners.OnItemClickListener
import com.SOLRERA.app.map.viewmodel.MapViewModel
import com.SOLRERA.app.util.PrefManager
import com.SOLRERA.app.util.Utils

class SavedSearchFragment : Fragment(), OnItemClickListener {
    private lateinit var viewModel: SavedSearchesViewModel
    private lateinit var mViewModel: MapViewModel
    /**
     * The whole list is replaced by each response; the adapter starts with this empty list and
     * receives later lists through setList.
     */
    private var saveSearchList = arrayListOf<DataItem>()


    private lateinit var mapActivity: MapActivity
    private lateinit var mPrefManager: PrefManager
    /**
     * Index into saveSearchList, written by both the row tap and the removal callback;
     * callApiToRemoveQuery reads it to choose the entry's id.
     */
    private var position = 0
    private lateinit var adapter: FavouritesSavedSearchAdapter

    /**
     * Row-tap handler given to the adapter. For a tap on row 2, that item's lat and longitude go
     * to currentLat/currentLong and the filters. The map then moves its camera and reloads
     * properties, and the fragment is popped. The coordinates are written first so they are in
     * place when these activity calls run.
     */
    private val onClick = { pos: Int ->
        position = pos
        mViewModel.currentLat = saveSearchList[pos].lat
        mViewModel.currentLong = saveSearchList[pos].longitude
        mViewModel.filters.lat = mViewModel.currentLat
        mViewModel.filters.longitude = mViewModel.currentLong
        (requireActivity() as MapActivity).setMapCameraMoveAnimation()
        (requireActivity() as MapActivity).callPropertyListApi()
        (requireActivity() as AppCompatActivity).onBackPressed()

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_saved_searches, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MapActivity.
        mapActivity = context as MapActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            requireActivity(),
            AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(SavedSearchesViewModel::class.java)


        mViewModel = ViewModelProvider(
            mapActivity,
            AndroidViewModelFactory.getInstance(mapActivity.application)
        ).get(MapViewModel::class.java)

        mPrefManager = PrefManager.getInstance(requireContext())

        // A logged-out user gets the empty-state layout and no request is made; adapter stays
        // uninitialised on this path.
        if (mPrefManager.isLogin) {
            setObservers()
            setRecyclerView()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clSearch).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.search_cons_layout).visibility =
                View.VISIBLE
        }
    }

    private fun setObservers() {
        // When offline, no observer is attached and only a snackbar appears, so the list stays
        // empty until the view is recreated.
        if (Utils.isOnline(requireContext())) {
            // The observer is tied to the fragment lifecycle, so values arrive only once it is
            // started, after setRecyclerView has created adapter.
            viewModel.saveQueryProperty().observe(this, Observer {
                if (it != null) {
                    // Unchecked cast; a response list that is not an ArrayList would throw here.
                    saveSearchList = it.data as ArrayList<DataItem>
                    // A non-empty list shows clSearch and hides search_cons_layout; an empty list
                    // does the reverse.
                    if (saveSearchList.size > 0) {
                        requireView().findViewById<ConstraintLayout>(R.id.clSearch).visibility =
                            View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.search_cons_layout).visibility =
                            View.GONE
                        adapter.setList(saveSearchList)
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.clSearch).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.search_cons_layout).visibility =
                            View.VISIBLE
                    }
                }
            })
        } else {
            Utils.showSnackBar(
                (requireActivity() as AppCompatActivity).findViewById(
                    R.id.dashboardToolbar
                ), requireContext().resources.getString(
                    R.string.NO_INTERNET_CONNECTION
                )
            )
        }
    }

    private fun setRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvSearch).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(
            R.id.rvSearch
        ).layoutManager = LinearLayoutManager(requireContext())
        // Two callbacks: onClick for a row tap, and this fragment as OnItemClickListener for the
        // removal request.
        adapter = FavouritesSavedSearchAdapter(requireContext(), saveSearchList, onClick, this)
        requireView().findViewById<RecyclerView>(
            R.id.rvSearch
        ).adapter = adapter
    }

    override fun onItemClick(pos: Int) {
        position = pos
        showDialog()
    }

    private fun showDialog() {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        builder.setTitle("Do you want to remove selected property?")
        builder.setPositiveButton(getString(R.string.OK), null)
        builder.setNegativeButton(getString(R.string.CANCEL), null)
        val dialog: AlertDialog = builder.create()
        // The positive button is fetched in the show listener because getButton has no button
        // before the dialog is shown. The custom listener stops the default auto-dismiss, so
        // dismiss is called by hand.
        dialog.setOnShowListener(DialogInterface.OnShowListener {
            val button: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                callApiToRemoveQuery()
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    internal fun callApiToRemoveQuery() {
        if (Utils.isOnline(requireContext())) {
            // Deletes the entry at the position last set by onItemClick.
            viewModel.removeQuery(RemoveQueryRequest(saveSearchList[position].id)).observe(
                this,
                Observer {
                    // it specifies server message
                    if (it == "Query Removed!") {
                        // Only this exact server message reloads the list; any other reply leaves
                        // the shown list as it was.
                        setObservers()
                    }
                }
            )
        } else {
            Utils.showSnackBar(
                (requireActivity() as AppCompatActivity).findViewById(
                    R.id.dashboardToolbar
                ), requireContext().resources.getString(
                    R.string.NO_INTERNET_CONNECTION
                )
            )
        }
    }
}
