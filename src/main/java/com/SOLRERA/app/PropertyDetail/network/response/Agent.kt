/*
 * Carries an agent's contact record, which Gson fills from JSON keys, across Android Parcels.
 * writeToParcel and createFromParcel must handle the eight fields in the same order, because a
 * Parcel holds only values, not names.
 */
package com.SOLRERA.app.PropertyDetail.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so JSON that lacks a key still builds an Agent.
 */
data class Agent(@SerializedName("phone") val phone: String? = null,
                        @SerializedName("image_url") val imageUrl: String? = null,
                        @SerializedName("mobile") val mobile: String? = null,
                        @SerializedName("last_name") val lastName: String? = null,
                        @SerializedName("id") val id: Int? = null,
                        @SerializedName("display_name") val displayName: String? = null,
                        @SerializedName("first_name") val firstName: String? = null,
                        @SerializedName("email") val email: String? = null):Parcelable
{
    // Fields are written in the order phone, imageUrl, mobile, lastName, id, displayName,
    // firstName, email, and createFromParcel must read them in that same order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(imageUrl)
        dest.writeString(mobile)
        dest.writeString(lastName)
        // A leading flag marks whether the optional id follows
        if (id != null) {
            dest.writeInt(1)
            // For id 7 the parcel holds 1 then 7; for a null id it holds only 0.
            dest.writeInt(id!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(displayName)
        dest.writeString(firstName)
        dest.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Agent?> {

        /**
         * Arguments follow constructor order, so the fifth slot reads the flag first and reads the
         * id only when the flag is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): Agent? {

            return Agent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        }

        override fun newArray(size: Int): Array<Agent?> {
            return arrayOfNulls(size)
        }
    }
}
