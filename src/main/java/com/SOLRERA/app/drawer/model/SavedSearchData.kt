/*
 * Immutable data class wrapping a single name string for a saved search.
 */
package com.SOLRERA.app.drawer.model

data class SavedSearchData(
    val name: String
)
