package com.SOLRERA.app.map.network.request

import com.google.gson.annotations.SerializedName

/**
 * Body of search-query. isSave 1 saves the query at lat/long; 0 asks for the saved list instead.
 */
data class SaveQueryRequest(
    @SerializedName("query")
    val query: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("long")
    val longitude: Double,
    @SerializedName("is_save")
    val isSave: Int
)
