package com.SOLRERA.app.map.network.request

import com.google.gson.annotations.SerializedName

/**
 * Body of get-property-list: radius in km around the filters' lat/long (0 = no limit), and the
 * page as offset and limit.
 */
data class PropertyListRequest(
    @SerializedName("radius")
    val radius: Double,
    @SerializedName("offset")
    val offset: Int,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("listing_type")
    val listingType: Int,
    @SerializedName("filters")
    val filters: Filters
)
