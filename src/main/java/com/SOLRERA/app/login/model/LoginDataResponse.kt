package com.SOLRERA.app.login.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The data of a successful login: the auth token and the signed-in user.
 */
data class LoginDataResponse(
    @SerializedName("auth_token")
    val authToken: String? = null,
    @SerializedName("data")
    val data: UserData? = null
) : Parcelable {
    // A leading flag marks whether the optional user follows, written inline by UserData.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) UserData.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authToken)
        data?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginDataResponse> {
        override fun createFromParcel(parcel: Parcel): LoginDataResponse {
            return LoginDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<LoginDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}
