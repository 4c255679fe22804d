/*
 * Car type id and name read from JSON by Gson, plus a status flag, passed between Android
 * components as a Parcelable.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every constructor property to the parcel, including status.
 */
@Parcelize
data class CarType(
    @SerializedName("carTypeId")
    var carTypeId: Int? = 20,
    @SerializedName("carTypeName")
    var carTypeName: String? = null,
    var status: Boolean = false
) : Parcelable
