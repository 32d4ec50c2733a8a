/*
 * Holds one quiz row and makes it Parcelable so it can be passed between Android components.
 * writeToParcel writes the six fields in declaration order, and the Parcel constructor reads them
 * back in that same order, so the two must change together. The platform uses CREATOR to rebuild
 * instances.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.os.Parcel
import android.os.Parcelable

data class MapsModel(
    val quiz_id: Int,
    val quiz_capital: String,
    val quiz_flag: String,
    val quiz_country: String,
    val quiz_map: String,
    val quiz_section: String
): Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, so no field is null after
     * unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(quiz_id)
        parcel.writeString(quiz_capital)
        parcel.writeString(quiz_flag)
        parcel.writeString(quiz_country)
        parcel.writeString(quiz_map)
        parcel.writeString(quiz_section)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapsModel> {
        override fun createFromParcel(parcel: Parcel): MapsModel {
            return MapsModel(parcel)
        }

        override fun newArray(size: Int): Array<MapsModel?> {
            return arrayOfNulls(size)
        }
    }
}
