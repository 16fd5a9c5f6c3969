/*
 * Request body sending the query id under the JSON key query_id.
 */
package com.SOLRERA.app.drawer.network.request

import com.google.gson.annotations.SerializedName

data class RemoveQueryRequest(
    @SerializedName("query_id")
    val queryId: Int? = null

)
