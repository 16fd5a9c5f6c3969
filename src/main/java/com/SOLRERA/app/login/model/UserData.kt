/*
 * Holds the user from a login reply, filled by Gson and passed around as a Parcelable. The Parcel
 * constructor and writeToParcel read and write the five fields in one shared order, and CREATOR
 * rebuilds an instance from a Parcel.
 */
package com.SOLRERA.app.login.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user inside LoginDataResponse.
 */
data class UserData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null
) : Parcelable {
    // Read order must match writeToParcel: id, email, name, type, imageUrl.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * id is a non-null Int, so it is written bare with no marker. The strings may be null, since
     * writeString accepts null and readString returns it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserData> {
        override fun createFromParcel(parcel: Parcel): UserData {
            return UserData(parcel)
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }
}
