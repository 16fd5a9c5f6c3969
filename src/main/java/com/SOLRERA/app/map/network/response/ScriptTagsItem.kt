/*
 * Holds one script tag entry that Gson fills from JSON as seven optional strings, and lets it pass
 * between Android components as a Parcelable. The parcel constructor reads the strings in the same
 * order that writeToParcel writes them, so the two must change together.
 */
package com.SOLRERA.app.map.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ScriptTagsItem(
    @SerializedName("async")
    val async: String? = null,

    @SerializedName("crossorigin")
    val crossorigin: String? = null,

    @SerializedName("defer")
    val defer: String? = null,

    @SerializedName("src")
    val src: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("content")
    val content: String? = null
) : Parcelable {
    /**
     * Reads async through content in field order. A null stored by writeString comes back as null
     * from readString, so fields that were missing stay missing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(async)
        parcel.writeString(crossorigin)
        parcel.writeString(defer)
        parcel.writeString(src)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(content)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform uses this creator to rebuild single instances and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ScriptTagsItem> {
        override fun createFromParcel(parcel: Parcel): ScriptTagsItem {
            return ScriptTagsItem(parcel)
        }

        override fun newArray(size: Int): Array<ScriptTagsItem?> {
            return arrayOfNulls(size)
        }
    }
}
