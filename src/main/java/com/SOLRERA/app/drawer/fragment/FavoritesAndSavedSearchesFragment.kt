/*
 * Hosts two tabs, favorites and saved searches, in a ViewPager linked to a TabLayout, and sets the
 * activity's action bar title. The view is inflated in onCreateView. The pager is set up later in
 * onActivityCreated because setPageAdapter reads the view through requireView. The options menu is
 * turned on only so that the search item can be hidden.
 */
package com.SOLRERA.app.drawer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.SOLRERA.app.R
import com.SOLRERA.app.login.adapter.FavoritesViewPagerAdapter
import com.google.android.material.tabs.TabLayout

class FavoritesAndSavedSearchesFragment : Fragment() {

    /**
     * Each read of instance builds a new fragment, and nothing is cached.
     */
    companion object {
        val instance: FavoritesAndSavedSearchesFragment
            get() = FavoritesAndSavedSearchesFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout is inflated without attaching it to the container. The cast that follows
        // expects an AppCompatActivity host, and the title stays unchanged if that host has no
        // support action bar.
        val view = inflater.inflate(R.layout.favourites_and_saved_searches_fragment, container, false)

        (activity as AppCompatActivity).supportActionBar?.title =
            getString(R.string.SCREEN_FAVORITESANDSAVEDSEARCHES_TITLE)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // findItem's result is used without a null check, so the host menu must contain
        // actionSearch.
        val itemSearch = menu.findItem(R.id.actionSearch)
        itemSearch.isVisible = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageAdapter()

    }

    private fun setPageAdapter() {

        // The order of addFragment calls sets the tab order: favorites at index 0 and saved search
        // at index 1, matching the icon steps below.
        val adapter = FavoritesViewPagerAdapter(
            childFragmentManager
        )
        adapter.addFragment(FavoritesFragment(), "Favorites")
        adapter.addFragment(SavedSearchFragment(), "Saved Search")
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById(R.id.viewPager))

        // These lines run after setupWithViewPager has made one tab per page, and the !! depends
        // on both pages having been added.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!
            .setIcon(R.drawable.favorite_tab_selector)
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!
            .setIcon(R.drawable.saved_search_tab_selector)

    }
}
