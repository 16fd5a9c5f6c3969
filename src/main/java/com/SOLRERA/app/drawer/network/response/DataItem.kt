/*
 * Represents a saved search query with its id and coordinates. Gson fills it from JSON through the
 * SerializedName keys, and it crosses Android components as a Parcelable.
 */
package com.SOLRERA.app.drawer.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataItem(

    @SerializedName("query")
    val query: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("lat")
    val lat: Double,

    @SerializedName("long")
    val longitude: Double
) : Parcelable {

    /**
     * Fields must be written in the same order that createFromParcel reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeInt(id)
        parcel.writeDouble(lat)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataItem> {
        /**
         * readString is non-null asserted, so a parcel holding a null query throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): DataItem {
            return DataItem(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<DataItem?> {
            return arrayOfNulls(size)
        }
    }
}
