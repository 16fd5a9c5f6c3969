/*
 * Represents a favorite property listing filled reflectively by Gson, so non-null fields can still
 * end up null when the JSON omits them.
 */
package com.SOLRERA.app.drawer.network.response

import com.google.gson.annotations.SerializedName

data class PropertiesItem(

    @SerializedName("bedrooms")
    val bedrooms: Int,

    @SerializedName("listing_id")
    val listingId: Int,

    @SerializedName("lot_area")
    val lotArea: Int,

    @SerializedName("price")
    val price: Double,

    @SerializedName("googlemap_lt")
    val googlemapLt: String,

    @SerializedName("image_count")
    val imageCount: Int,

    @SerializedName("location")
    val location: String,

    @SerializedName("currency")
    val currency: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("bathrooms")
    val bathrooms: Int,

    @SerializedName("googlemap_ln")
    val googlemapLn: String,

    @SerializedName("property_name")
    val propertyName: String
)
