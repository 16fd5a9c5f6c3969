/*
 * Reply envelope keyed by the property names; all fields default to null.
 */
package com.SOLRERA.app.drawer.network.response

data class SaveSearchResponse(

    val code: Int? = null,

    val data: List<DataItem>? = null,

    val message: String? = null,

    val status: Boolean? = null
)
