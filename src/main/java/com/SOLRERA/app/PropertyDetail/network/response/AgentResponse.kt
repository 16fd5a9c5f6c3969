/*
 * Carries a result code, message and success flag for API replies, and writes them to a Parcel in
 * that order, which createFromParcel reads back.
 */
package com.SOLRERA.app.PropertyDetail.network.response

import android.os.Parcel
import android.os.Parcelable

data class AgentResponse(
    val code: Int,
    val message: String,
    val status: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
        // The boolean is written as the int 1 or 0, and the reader treats any nonzero value as
        // true.
        dest.writeInt(if (status) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AgentResponse?> {

        override fun createFromParcel(parcel: Parcel): AgentResponse? {

            return AgentResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )

        }

        override fun newArray(size: Int): Array<AgentResponse?> {
            return arrayOfNulls(size)
        }
    }
}
