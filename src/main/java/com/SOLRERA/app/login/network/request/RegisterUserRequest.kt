/*
 * Holds sign-up fields and makes them parcelable so Android components can pass them to each
 * other. writeToParcel writes the five strings in constructor order, and CREATOR reads them back
 * in that same order, so both sides must change together.
 */
package com.SOLRERA.app.login.network.request

import android.os.Parcel
import android.os.Parcelable

data class RegisterUserRequest(
    val password: String? = null,
    val user_name: String? = null,
    val email: String? = null,
    val signup_type: String? = null,
    val login_type: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(password)
        parcel.writeString(user_name)
        parcel.writeString(email)
        parcel.writeString(signup_type)
        parcel.writeString(login_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegisterUserRequest> {
        /**
         * Reads are positional, so the argument order here must match the write order in
         * writeToParcel; any field may come back null.
         */
        override fun createFromParcel(parcel: Parcel): RegisterUserRequest {
            return RegisterUserRequest(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RegisterUserRequest?> {
            return arrayOfNulls(size)
        }
    }


}
