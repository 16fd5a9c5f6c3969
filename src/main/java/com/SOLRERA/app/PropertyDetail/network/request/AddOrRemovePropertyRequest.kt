/*
 * Body of the favourite endpoint; both fields are non-null and always serialised.
 */
package com.SOLRERA.app.PropertyDetail.network.request

import com.google.gson.annotations.SerializedName

data class AddOrRemovePropertyRequest(
    @SerializedName("tag")
    val tag: String,
    @SerializedName("property_id")
    val propertyId: Int
)
