package com.SOLRERA.app.map.network.response

import com.SOLRERA.app.drawer.network.response.PropertiesItem
import com.google.gson.annotations.SerializedName

/**
 * One page of get-property-list. totalProperties counts every match before paging.
 */
data class PropertiesData(
    @SerializedName("property_image_base_url")
    val propertyImageBaseUrl: String?,

    @SerializedName("total_properties")
    val totalProperties: Int,

    @SerializedName("properties")
    val properties: List<PropertiesItem>
)
