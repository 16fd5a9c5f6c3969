/*
 * Wraps an optional Property for Gson parsing and Parcel transfer, nesting the Property's own
 * fields directly in this parcel after a presence flag.
 */
package com.SOLRERA.app.PropertyDetail.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PropertyDetailResponse(@SerializedName("property") val property: Property? = null):Parcelable
{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading flag marks whether the optional property follows
        if (property != null) {
            dest.writeInt(1)
            // Property writes its fields inline right after the flag, and no length prefix is
            // added here, so the reader must consume them in turn.
            property.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PropertyDetailResponse?> {
        override fun createFromParcel(parcel: Parcel): PropertyDetailResponse? {
            return PropertyDetailResponse(
                if (parcel.readInt() != 0) {
                    // The Property creator reads from the current parcel position, just past the
                    // flag, which matches how writeToParcel nested it.
                    Property.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<PropertyDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
