/*
 * Data class wrapping one mutable Int field that can be reassigned after construction.
 */
package com.SOLRERA.app.drawer.model

data class PropertyData(var imageIcon : Int )
