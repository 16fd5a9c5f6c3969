/*
 * Holds the property search filters that are sent as the JSON body of a list request and passed
 * between Android components as a Parcelable. Gson maps each field to its SerializedName key, and
 * listingType has none, so Gson uses the field name itself. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them, with the nested Order last, or every
 * later field shifts.
 */
package com.SOLRERA.app.map.network.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Filters(
    @SerializedName("bedrooms")
    var bedrooms: Int,
    @SerializedName("max_price")
    var maxPrice: Int? = null,
    @SerializedName("min_price")
    var minPrice: Int? = null,
    @SerializedName("max_area")
    var maxArea: Int? = null,
    @SerializedName("min_area")
    var minArea: Int? = null,
    @SerializedName("agent_id")
    var agentId: Int,
    @SerializedName("province_id")
    var provinceId: Int,
    @SerializedName("bathrooms")
    var bathrooms: Int,
    @SerializedName("lat")
    var lat: Double,
    @SerializedName("long")
    var longitude: Double,
    @SerializedName("city_id")
    var cityId: Int,
    var listingType: Int,
    @SerializedName("property_type")
    var propertyType: Int,
    @SerializedName("neighbourhood")
    var neighbourhood: ArrayList<Int> = ArrayList(),
    @SerializedName("appliances")
    var appliances: ArrayList<Int> = ArrayList(),
    @SerializedName("property_tags")
    var propertyTags: ArrayList<Int> = ArrayList(),
    @SerializedName("order")
    var order: Order
) : Parcelable {
    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt().run {
            // A nonzero flag means a value follows. For maxPrice = 500000 the parcel holds 1 then
            // 500000, while null is stored as 0 alone.
            if (this != 0) parcel.readInt()
            else null
        },
        parcel.readInt().run {
            if (this != 0) parcel.readInt()
            else null
        },
        parcel.readInt().run {
            if (this != 0) parcel.readInt()
            else null
        },
        parcel.readInt().run {
            if (this != 0) parcel.readInt()
            else null
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().let { size ->
            ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } }
        },
        parcel.readInt().let { size ->
            ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } }
        },
        parcel.readInt().let { size ->
            ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } }
        },
        Order.createFromParcel(parcel)
    ) {
    }

    /**
     * Writes fields in declaration order, so any change here needs the matching change in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bedrooms)
        // Writes the flag 1 and then the value when it is non-null, and otherwise writes only 0,
        // matching the constructor's flag check.
        maxPrice?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        minPrice?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        maxArea?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        minArea?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeInt(agentId)
        parcel.writeInt(provinceId)
        parcel.writeInt(bathrooms)
        parcel.writeDouble(lat)
        parcel.writeDouble(longitude)
        parcel.writeInt(cityId)
        parcel.writeInt(listingType)
        parcel.writeInt(propertyType)
        // The size is written before the elements so the reader knows how many ints to consume.
        parcel.writeInt(neighbourhood.size)
        neighbourhood.forEach { parcel.writeInt(it) }
        parcel.writeInt(appliances.size)
        appliances.forEach { parcel.writeInt(it) }
        parcel.writeInt(propertyTags.size)
        propertyTags.forEach { parcel.writeInt(it) }
        // Order is appended inline rather than as a typed Parcelable, so the reader must call
        // Order.createFromParcel at this same position.
        order.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Filters> {
        override fun createFromParcel(parcel: Parcel): Filters {
            return Filters(parcel)
        }

        override fun newArray(size: Int): Array<Filters?> {
            return arrayOfNulls(size)
        }
    }
}
