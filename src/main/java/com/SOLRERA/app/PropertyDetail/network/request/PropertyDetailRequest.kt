/*
 * Body of the property details request. It is also Parcelable so that it can be passed through an
 * Intent or Bundle.
 */
package com.SOLRERA.app.PropertyDetail.network.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PropertyDetailRequest(
    @SerializedName("domain")
    val domain: String,
    @SerializedName("property_id")
    val propertyId: Int
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. If the parcel holds a
     * null string in place of domain, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domain)
        parcel.writeInt(propertyId)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR lets Android find the static CREATOR field it needs to rebuild
     * the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PropertyDetailRequest> {
        override fun createFromParcel(parcel: Parcel): PropertyDetailRequest {
            return PropertyDetailRequest(parcel)
        }

        override fun newArray(size: Int): Array<PropertyDetailRequest?> {
            return arrayOfNulls(size)
        }
    }
}
