package com.garnevan.jordi.capitalesjuego.data

import android.os.Parcel
import android.os.Parcelable

data class AllModel(
    val quiz_id: Int,
    val quiz_capital: String,
    val quiz_flag: String,
    val quiz_country: String,
    val quiz_map: String,
    val quiz_section: String,
    val quiz_image: String
) : Parcelable {

    //Constructor secundario requerido para Parcel
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    //Método para escribir el objeto en el Parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in the Parcel constructor. Reordering one side
        // corrupts every field after it.
        parcel.writeInt(quiz_id)
        parcel.writeString(quiz_capital)
        parcel.writeString(quiz_flag)
        parcel.writeString(quiz_country)
        parcel.writeString(quiz_map)
        parcel.writeString(quiz_section)
        parcel.writeString(quiz_image)
    }

    //Indica si el objeto tiene algo especial (no necesario en este caso)
    override fun describeContents(): Int {
        // Zero means there are no file descriptors or other special objects in the parcel.
        return 0
    }

    //Objeto acompañante requerido para la lectura del Parcel
    companion object CREATOR : Parcelable.Creator<AllModel> {
        override fun createFromParcel(parcel: Parcel): AllModel {
            return AllModel(parcel)
        }

        /**
         * The array starts filled with nulls, as the Parcelable contract expects.
         */
        override fun newArray(size: Int): Array<AllModel?> {
            return arrayOfNulls(size)
        }
    }
}
