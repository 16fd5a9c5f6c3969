/*
 * Holds the map screen's search state (location, radius, pagination, filters and sort order) and
 * turns it into repository requests that return LiveData. Each request method builds a new
 * MapRepository and reads the field values at call time, so the fields must be set first.
 */
package com.SOLRERA.app.map.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.map.data.PaginationData
import com.SOLRERA.app.map.network.request.Filters
import com.SOLRERA.app.map.network.request.Order
import com.SOLRERA.app.map.network.request.PropertyListRequest
import com.SOLRERA.app.map.network.request.SaveQueryRequest
import com.SOLRERA.app.map.network.response.AdsResponse
import com.SOLRERA.app.map.network.response.PropertiesData
import com.SOLRERA.app.map.repository.MapRepository

class MapViewModel(application: Application) : AndroidViewModel(application) {
    var currentLat = 0.0
    var currentLong = 0.0
    var isSort = false
    var progressDialog = true

    fun getPropertiesResponse(): LiveData<PropertiesData> {
        // paginationData is lateinit and must be assigned before this call, or it throws
        // UninitializedPropertyAccessException; the listing type sent comes from
        // filters.listingType, not the listingType property.
        return MapRepository(getApplication<RealtynaBaseApplication>())
            .callApi(
                PropertyListRequest(
                    radius,
                    paginationData.offset,
                    paginationData.domain,
                    paginationData.limit,
                    filters.listingType,
                    filters
                )
            )
    }

    /**
     * currentLat and currentLong start at 0.0 and are sent as they are if never set.
     */
    fun saveQueryProperty(query: String): LiveData<String> {
        return MapRepository(getApplication<RealtynaBaseApplication>())
            .callSaveQueryApi(
                SaveQueryRequest(
                    query,
                    currentLat,
                    currentLong,
                    1
                )
            )
    }

    var listingType: Int = 0
    /**
     * Kotlin runs property initializers in declaration order, and filters captures this Order, so
     * it must be declared above filters; reassigning order later does not change the one filters
     * holds.
     */
    var order =
        Order(
            "DESC",
            "id"
        )
    lateinit var paginationData: PaginationData

    var filters: Filters = Filters(
        0,
        null,
        null,
        null,
        null,
        0,
        0,
        0,
        0.0,
        0.0,
        0,
        0,
        0,
        arrayListOf(),
        arrayListOf(),
        arrayListOf(),
        order
    )

    /**
     * Starts at 0.0 and is sent unchanged unless set before getPropertiesResponse.
     */
    var radius: Double = 0.0

    var shouldFetchAgain: Boolean = true

    fun callAdsApi(): LiveData<AdsResponse> {
        return MapRepository(getApplication<RealtynaBaseApplication>())
            .callAdsApi()
    }

}
