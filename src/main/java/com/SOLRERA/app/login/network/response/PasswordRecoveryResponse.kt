/*
 * Holds the account id and type from a password recovery response and makes them parcelable.
 * writeToParcel writes the int first and then the string, and createFromParcel reads them back in
 * that same order.
 */
package com.SOLRERA.app.login.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PasswordRecoveryResponse(
    @SerializedName("account_id")
    val accountId: Int,
    @SerializedName("type")
    val type: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accountId)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PasswordRecoveryResponse> {
        override fun createFromParcel(parcel: Parcel): PasswordRecoveryResponse {
            return PasswordRecoveryResponse(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PasswordRecoveryResponse?> {
            return arrayOfNulls(size)
        }
    }


}
