/*
 * Holds the sort key and sort direction sent with a property filter, parcelled as two strings.
 */
package com.SOLRERA.app.map.network.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("orderKey")
    var orderKey: String,
    @SerializedName("orderType")
    var orderType: String
) : Parcelable {
    /**
     * Reads both strings in write order, and a null string in the parcel throws at the non-null
     * assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Filters.writeToParcel calls this to embed the order at the end of its own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderKey)
        parcel.writeString(orderType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
