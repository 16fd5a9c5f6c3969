/*
 * Maps one listing from JSON by the @SerializedName keys and carries it between components as a
 * Parcelable. writeToParcel and the Parcel constructor are a pair that must stay in step field for
 * field: strings go in directly, every nullable Int or Double gets a marker first, and the nested
 * Agent is appended last by its own writeToParcel. CREATOR rebuilds an instance by calling the
 * Parcel constructor. favourite is the only var, so it alone can change after parsing.
 */
package com.SOLRERA.app.PropertyDetail.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One listing with its agent, as get-property-details returns it. favourite is 1 when the
 * signed-in user has saved it, else 0.
 */
data class Property(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("property_name")
    val propertyName: String? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("image_count")
    val imageCount: Int? = null,
    @SerializedName("property_image_base_url")
    val propertyImageBaseUrl: String? = null,
    @SerializedName("location_text")
    val locationText: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("post_code")
    val postCode: String? = null,
    @SerializedName("bedrooms")
    val bedrooms: Int? = null,
    @SerializedName("bathrooms")
    val bathrooms: Int? = null,
    @SerializedName("living_area")
    val livingArea: String? = null,
    @SerializedName("lot_area")
    val lotArea: Int? = null,
    @SerializedName("area_unit")
    val areaUnit: String? = null,
    @SerializedName("long_text_description")
    val longTextDescription: String? = null,
    @SerializedName("listing_id")
    val listingId: Int? = null,
    @SerializedName("googlemap_lt")
    val googlemapLt: String? = null,
    @SerializedName("googlemap_ln")
    val googlemapLn: String? = null,
    @SerializedName("favourite")
    var favourite: Int? = null,
    @SerializedName("agent")
    val agent: Agent
) : Parcelable {
    // Nullable numbers are preceded by a presence flag (1 = present, 0 = null). The agent is read
    // inline last, right where writeToParcel put it.
    constructor(parcel: Parcel) : this(
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readInt().run { if (this != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run { if (this != 0) parcel.readInt() else null },
        Agent.createFromParcel(parcel)!!
    )

    /**
     * The writes must keep the constructor's read order exactly, because a field added or moved on
     * one side shifts every later read. Example: a null price writes only 0, so the reader gets 0,
     * skips readDouble and reads currency next.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // let returns writeInt's Unit, which is never null, so the ?: branch runs only when id
        // itself is null.
        id?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(propertyName)
        price?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        parcel.writeString(currency)
        imageCount?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(propertyImageBaseUrl)
        parcel.writeString(locationText)
        parcel.writeString(city)
        parcel.writeString(postCode)
        bedrooms?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        bathrooms?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(livingArea)
        lotArea?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(areaUnit)
        parcel.writeString(longTextDescription)
        listingId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(googlemapLt)
        parcel.writeString(googlemapLn)
        favourite?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        // The agent gets no marker, so it must not be null; the constructor reads it back with
        // Agent.createFromParcel at this same position.
        agent.writeToParcel(parcel, 0)
    }

    /**
     * 0 means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds the creator through a static field named CREATOR when it unparcels from
     * a Bundle or Intent, which is why the companion has that name.
     */
    companion object CREATOR : Parcelable.Creator<Property> {
        override fun createFromParcel(parcel: Parcel): Property {
            return Property(parcel)
        }

        /**
         * The slots start null and are filled by whoever reads a typed array.
         */
        override fun newArray(size: Int): Array<Property?> {
            return arrayOfNulls(size)
        }
    }
}
