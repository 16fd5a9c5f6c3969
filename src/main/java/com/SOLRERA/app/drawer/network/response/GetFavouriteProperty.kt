/*
 * Favorite-properties payload; both fields stay null when absent from the JSON.
 */
package com.SOLRERA.app.drawer.network.response

import com.google.gson.annotations.SerializedName

data class GetFavouriteProperty(

    @SerializedName("property_image_base_url")
    val propertyImageBaseUrl: String? = null,

    @SerializedName("properties")
    val properties: List<PropertiesItem>? = null
)
