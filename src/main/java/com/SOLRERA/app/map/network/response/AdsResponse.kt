package com.SOLRERA.app.map.network.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of get-ads: data is the ad to show, or null when there is none.
 */
data class AdsResponse(
    @SerializedName("status")
    val status: Boolean,

    @SerializedName("message")
    val message: String,

    @SerializedName("data")
    val data: AdsData? = null
)

/**
 * The ad's image, and the page WebViewActivity opens when it is tapped.
 */
data class AdsData(
    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("click_url")
    val clickUrl: String? = null
)
