/*
 * Pages a RecyclerView list. Every scroll reports position and offset through onScroll, and three
 * counters decide when to request the next page through onLoadMore. Call reset when the list is
 * replaced.
 */
package com.SOLRERA.app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * onLoadMore fires once when the last visible row comes within visibleThreshold of the end, and
 * not again until the item count grows. A shrinking list (or reset) starts again from page 0.
 */
abstract class EndlessScrollListener(private val linearLayoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotalItemCount = 0
    /**
     * True while a page is awaited; it starts true so the first rows to arrive are recorded, not
     * taken as a trigger.
     */
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
        val totalItemCount = linearLayoutManager.itemCount

        onScroll(firstVisibleItem, dy, recyclerView.computeVerticalScrollOffset())

        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // Example: with 20 rows and last visible index 15, 15 + 5 >= 20, so page 1 is requested;
        // loading then blocks repeats until the count passes 20.
        if (!loading && lastVisibleItem + visibleThreshold >= totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount)
            loading = true
        }
    }

    fun reset() {
        currentPage = 0
        previousTotalItemCount = 0
        loading = true
    }

    abstract fun onScroll(firstVisibleItem: Int, dy: Int, scrollPosition: Int)

    abstract fun onLoadMore(currentPage: Int, totalItemCount: Int)
}
