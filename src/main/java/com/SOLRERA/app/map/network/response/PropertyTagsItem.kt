package com.SOLRERA.app.map.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One entry of a settings list (listing kind, property type, neighbourhood, appliance, tag).
 * isChecked is screen state only: it sits outside the constructor, so equals ignores it.
 */
data class PropertyTagsItem(
    @SerializedName("slug")
    val slug: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: Int
) : Parcelable {
    var isChecked: Boolean = false

    // Read order must match writeToParcel: slug, name, id, then the checked flag.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
        isChecked = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slug)
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The filter spinners' ArrayAdapter shows toString(), so this gives the name.
     */
    override fun toString(): String {
        return name
    }

    companion object CREATOR : Parcelable.Creator<PropertyTagsItem> {
        override fun createFromParcel(parcel: Parcel): PropertyTagsItem {
            return PropertyTagsItem(parcel)
        }

        override fun newArray(size: Int): Array<PropertyTagsItem?> {
            return arrayOfNulls(size)
        }
    }
}
