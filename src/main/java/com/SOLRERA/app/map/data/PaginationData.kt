/*
 * Mutable holder of listing type, domain, offset and limit for a page request.
 */
package com.SOLRERA.app.map.data

data class PaginationData(
    var listingType: Int,
    var domain: String,
    var offset: Int,
    var limit: Int
)
