/*
 * Runs the home map screen. onCreate sets up the view model's paging and radius, the drawer, the
 * back-stack listener and the preview pager, then asks for the map, the last location and an ad.
 * Once the location lookup succeeds, it sets the search centre and calls callPropertyListApi. Each
 * result replaces properties, and one list feeds the markers (each tagged with its index), the
 * preview pager and onItemClick. Lifting a finger from the map, or coming back from FilterActivity
 * with RESULT_OK, re-centres the search and reloads the same way.
 */
package com.SOLRERA.app.map.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.SOLRERA.app.PropertyDetail.activity.PropertyDetailActivity
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.drawer.fragment.FavoritesAndSavedSearchesFragment
import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.SOLRERA.app.filter.activity.FilterActivity
import com.SOLRERA.app.login.fragment.MyAccountFragment
import com.SOLRERA.app.map.adapter.PropertyPreviewPagerAdapter
import com.SOLRERA.app.map.data.PaginationData
import com.SOLRERA.app.map.fragment.MySupportMapFragment
import com.SOLRERA.app.map.fragment.PropertyListFragment
import com.SOLRERA.app.map.listeners.MapTouchListener
import com.SOLRERA.app.map.listeners.OnItemClickListener
import com.SOLRERA.app.map.network.request.Filters
import com.SOLRERA.app.map.viewmodel.MapViewModel
import com.SOLRERA.app.util.ApiConstant
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.PrefManager
import com.bumptech.glide.Glide
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.navigation.NavigationView

/**
 * The main screen: listings as markers on the map, a preview pager for the tapped marker, and a
 * drawer whose screens replace the container on the back stack.
 */
class MapActivity : AppCompatActivity(), MapTouchListener, OnItemClickListener, OnMapReadyCallback {

    lateinit var mPrefManager: PrefManager
    /**
     * Sent by callApiToSaveQuery as the query text, so it must be set before that call.
     */
    var queryText: String = ""
    private lateinit var viewModel: MapViewModel
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var previewPager: ViewPager
    private lateinit var previewAdapter: PropertyPreviewPagerAdapter
    /**
     * Stays null until onMapReady; until then the camera and marker methods do nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * A position in this list is also a marker tag and a preview pager page, so all three must be
     * rebuilt together whenever the list changes.
     */
    private var properties: List<PropertiesItem> = listOf()

    companion object {
        // Lets onActivityResult pick out the reply from FilterActivity.
        const val FILTER_REQUEST_CODE = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        mPrefManager = PrefManager.getInstance(this)
        viewModel = ViewModelProvider(this, AndroidViewModelFactory.getInstance(application))
            .get(MapViewModel::class.java)
        viewModel.paginationData =
            PaginationData(viewModel.listingType, getString(R.string.SETTING_DOMAIN), 0, 10)
        viewModel.radius = getString(R.string.SETTING_SEARCH_RADIUS).toDouble()

        val toolbar = findViewById<Toolbar>(R.id.dashboardToolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawerLayout)
        // Adding the toggle as a drawer listener makes its icon follow the drawer; syncState draws
        // the icon for the drawer's current state.
        ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer)
            .also { drawerLayout.addDrawerListener(it) }.syncState()
        // Returning true shows the tapped item as selected; ids other than these three do nothing.
        findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navPropertyList -> showScreen(PropertyListFragment())
                R.id.navFavourites -> showScreen(FavoritesAndSavedSearchesFragment.instance)
                R.id.navMyAccount -> showScreen(MyAccountFragment())
            }
            true
        }
        // Back from a screen returns to the map, whose title and menu items come back with it.
        supportFragmentManager.addOnBackStackChangedListener {
            val onMap = supportFragmentManager.backStackEntryCount == 0
            findViewById<View>(R.id.screenContainer).visibility = if (onMap) View.GONE else View.VISIBLE
            if (onMap) supportActionBar?.title = getString(R.string.SETTING_APP_NAME)
            // Makes the menu prepare again, so onPrepareOptionsMenu and the fragments' menu
            // callbacks reset the items for the screen now shown.
            invalidateOptionsMenu()
        }

        previewPager = findViewById(R.id.previewPager)
        // The adapter starts with the empty list; callPropertyListApi passes it each loaded page
        // through updateData.
        previewAdapter = PropertyPreviewPagerAdapter(this, this, properties)
        previewPager.adapter = previewAdapter

        (supportFragmentManager.findFragmentById(R.id.mapFragment) as MySupportMapFragment)
            .getMapAsync(this)
        fetchCurrentLocation()
        callAdsApi()
    }

    private fun fetchCurrentLocation() {
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener(this) { location ->
                if (location != null) {
                    setSearchCentre(location.latitude, location.longitude)
                    // Does nothing if the map is not ready yet, since googleMap is still null.
                    setMapCameraMoveAnimation()
                }
                // Runs even without a location, and then searches around the centre the view model
                // already holds.
                callPropertyListApi()
            }
            .addOnFailureListener(FetchCurrentLocationFailureListener)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        googleMap?.setOnMarkerClickListener { marker ->
            previewPager.visibility = View.VISIBLE
            // The tag is the list index that showMarkers set, so the pager jumps to that property;
            // returning true stops the default info window and camera move.
            previewPager.currentItem = marker.tag as Int
            true
        }
        // Covers a list that arrived before the map, because showMarkers returned early while
        // googleMap was null.
        showMarkers()
    }

    fun setMapCameraMoveAnimation() {
        // The zoom comes from a string resource and must parse as a Float.
        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(viewModel.currentLat, viewModel.currentLong),
                getString(R.string.SETTING_PROPERTY_SHOW_ZOOM_LEVEL).toFloat()
            )
        )
    }

    /**
     * Fetches the first page around the search centre; the same list backs the markers and the
     * preview pager.
     */
    fun callPropertyListApi() {
        // Resetting the offset makes every call fetch the first page instead of continuing from an
        // earlier one.
        viewModel.paginationData.offset = 0
        viewModel.getPropertiesResponse().observe(this, Observer { propertiesData ->
            if (propertiesData != null) {
                // The list, the pager and the markers are replaced in this order so they stay
                // aligned. Example: three items give pages 0–2 and markers tagged 0, 1 and 2.
                properties = propertiesData.properties
                previewAdapter.updateData(properties)
                showMarkers()
            }
        })
    }

    private fun showMarkers() {
        val map = googleMap ?: return
        // Clearing first removes old markers whose tags could point past the new list.
        map.clear()
        properties.forEachIndexed { index, property ->
            map.addMarker(
                MarkerOptions()
                    .position(LatLng(property.googlemapLt.toDouble(), property.googlemapLn.toDouble()))
                    .title(property.propertyName)
            ).tag = index
        }
    }

    override fun onMapTouched(event: MotionEvent) {
        // Any touch hides the preview, but only the finger lift reloads, so a drag runs one search
        // from where the camera ended.
        previewPager.visibility = View.GONE
        if (event.action == MotionEvent.ACTION_UP) {
            val centre = googleMap?.cameraPosition?.target ?: return
            setSearchCentre(centre.latitude, centre.longitude)
            callPropertyListApi()
        }
    }

    /**
     * Stores the centre twice: currentLat/currentLong place the camera, while
     * filters.lat/longitude go out with the list request and to FilterActivity.
     */
    private fun setSearchCentre(lat: Double, long: Double) {
        viewModel.currentLat = lat
        viewModel.currentLong = long
        viewModel.filters.lat = lat
        viewModel.filters.longitude = long
    }

    /**
     * pos is a position in properties, the list the preview pager shows.
     */
    override fun onItemClick(pos: Int) {
        startActivity(
            Intent(this, PropertyDetailActivity::class.java)
                .putExtra(AppConstant.PROPERTY_ID, properties[pos].id)
        )
    }

    fun callApiToSaveQuery() {
        viewModel.saveQueryProperty(queryText).observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })
    }

    private fun callAdsApi() {
        viewModel.callAdsApi().observe(this, Observer { adsResponse ->
            val ad = adsResponse?.data ?: return@Observer
            val ivCustomAd = findViewById<ImageView>(R.id.ivCustomAd)
            ivCustomAd.visibility = View.VISIBLE
            Glide.with(this).load(ad.imageUrl).into(ivCustomAd)
            ivCustomAd.setOnClickListener {
                startActivity(
                    Intent(this, WebViewActivity::class.java).putExtra(ApiConstant.CLICK_URL, ad.clickUrl)
                )
            }
        })
    }

    /**
     * Replacing the screen and adding it to the back stack fires the listener in onCreate, which
     * shows the container; Back pops the screen and returns to the map.
     */
    private fun showScreen(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.screenContainer, fragment)
            .addToBackStack(null)
            .commit()
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    private fun showSaveSearchDialog() {
        val input = EditText(this)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.save_search)
            .setView(input)
            .setPositiveButton(R.string.OK, null)
            .setNegativeButton(R.string.CANCEL, null)
            .create()
        // The buttons get null listeners here, and the dialog and its input go to
        // MapDialogShowListener, which runs after show, when the dialog's buttons exist.
        dialog.setOnShowListener(MapDialogShowListener(this, dialog, input))
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_map, menu)
        return true
    }

    // Runs before the fragments' own onPrepareOptionsMenu, which hide what their screen lacks.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.actionSearch).isVisible = true
        menu.findItem(R.id.empty).isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionSearch -> showSaveSearchDialog()
            // The current filters go to FilterActivity, and the edited object comes back in
            // onActivityResult.
            R.id.actionFilter -> FilterActivity.startActivityForResult(this, viewModel.filters, FILTER_REQUEST_CODE)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply must carry FILTERS_DATA_KEY, or the !! throws. setSearchCentre
            // then writes the current centre into the new filters, so the reload searches around
            // the same point.
            viewModel.filters = data!!.getParcelableExtra<Filters>("FILTERS_DATA_KEY")!!
            setSearchCentre(viewModel.currentLat, viewModel.currentLong)
            callPropertyListApi()
        }
    }

    override fun onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does Back pop a screen
        // or leave.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START)
        else
            super.onBackPressed()
    }
}
