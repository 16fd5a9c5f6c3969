/*
 * Holds settings that Gson fills from JSON, namely six lists of PropertyTagsItem and a maximum
 * price, and makes them Parcelable. writeToParcel stores each list as its size followed by each
 * item's own data, in field order, with the price placed between the listing kinds and the tags.
 * The parcel constructor reads everything back in that same order. Adding, removing or reordering
 * a field must change both sides, or later reads pick up the wrong values. Items are rebuilt
 * through PropertyTagsItem.createFromParcel, so that class's write and read must also match.
 */
package com.SOLRERA.app.map.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class TerraSettings(
@SerializedName("property_kinds")
	 val  propertyKinds: ArrayList<PropertyTagsItem>,

	@SerializedName("property_appliances")
	 val  propertyAppliances: ArrayList<PropertyTagsItem>,

	@SerializedName( "property_types")
	 val  propertyTypes: ArrayList<PropertyTagsItem>,

	@SerializedName("property_neighborhood")
	val propertyNeighborhood: ArrayList<PropertyTagsItem>,

	@SerializedName("property_listing_kinds")
	val propertyListingKinds: ArrayList<PropertyTagsItem>,

	@SerializedName("max_property_price")
	val maxPropertyPrice : Int,

	@SerializedName("property_tags")
	val propertyTags: ArrayList<PropertyTagsItem>


) : Parcelable {
	// Each list is read as its size followed by that many items.
	constructor(parcel: Parcel) : this(
		ArrayList<PropertyTagsItem>().apply {
			// A count of 3 adds three items and then stops at zero, and a count of 0 gives an
			// empty list. The same loop repeats for every list below.
			var counts = parcel.readInt()
			while (counts != 0 ){
				add(PropertyTagsItem.createFromParcel(parcel))
				counts -= 1
			}
		},
		ArrayList<PropertyTagsItem>().apply {
			var counts = parcel.readInt()
			while (counts != 0){
				add(PropertyTagsItem.createFromParcel(parcel))
				counts -=1
			}
		},
		ArrayList<PropertyTagsItem>().apply {
			var counts = parcel.readInt()
			while (counts != 0){
				add(PropertyTagsItem.createFromParcel(parcel))
				counts -= 1
			}
		},
		ArrayList<PropertyTagsItem>().apply {
			var counts = parcel.readInt()
			while (counts != 0 ){
				add(PropertyTagsItem.createFromParcel(parcel))
				counts -= 1
			}
		},
		ArrayList<PropertyTagsItem>().apply {
			var counts = parcel.readInt()
			while (counts != 0){
				add(PropertyTagsItem.createFromParcel(parcel))
				counts -= 1
			}
		},
		parcel.readInt(),
		ArrayList<PropertyTagsItem>().apply {
			// The tags list is read after the price int and comes last, because writeToParcel
			// writes it last.
			var counts = parcel.readInt()
			while (counts != 0){
				add(PropertyTagsItem.createFromParcel(parcel))
				counts -= 1
			}
		}
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {

		parcel.writeInt(propertyKinds.size)

		for (item in propertyKinds){
			// Each item is written inline with no size marker of its own, so the reader relies on
			// the count written just before the list.
			item.writeToParcel(parcel,0)
		}
		parcel.writeInt(propertyAppliances.size)

		for (item in propertyAppliances){
			item.writeToParcel(parcel, 0)
		}
		parcel.writeInt(propertyTypes.size)

		for (item in propertyTypes){
			item.writeToParcel(parcel, 0)
		}

		parcel.writeInt(propertyNeighborhood.size)
		for (item in propertyNeighborhood){
			item.writeToParcel(parcel, 0)
		}
		parcel.writeInt(propertyListingKinds.size)
		for (item in propertyListingKinds){
			item.writeToParcel(parcel, 0)
		}
		parcel.writeInt(maxPropertyPrice)
		parcel.writeInt(propertyTags.size)
		for (item in propertyTags){
			item.writeToParcel(parcel, 0)
		}
	}

	override fun describeContents(): Int {
		return 0
	}



	companion object  CREATOR : Parcelable.Creator<TerraSettings> {
		override fun createFromParcel(parcel: Parcel): TerraSettings {
			return TerraSettings(parcel)
		}

		override fun newArray(size: Int): Array<TerraSettings?> {
			return arrayOfNulls(size)
		}
	}

}
