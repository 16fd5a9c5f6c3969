/*
 * Holds a code, message and status flag and makes them parcelable, with writeToParcel and
 * createFromParcel handling the fields in the same order.
 */
package com.SOLRERA.app.login.network.response

import android.os.Parcel
import android.os.Parcelable

data class RegistrationResponse(
    val code: Int,
    val message: String,
    val status: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(message)
        // status is stored as an int, 1 for true and 0 for false; createFromParcel turns any
        // non-zero value back into true.
        parcel.writeInt(if (status) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegistrationResponse> {
        override fun createFromParcel(parcel: Parcel): RegistrationResponse {
            return RegistrationResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RegistrationResponse?> {
            return arrayOfNulls(size)
        }
    }


}
